/*
 * Builds the Authorization header for a bearer token, whose value is the scheme, one space, then
 * the token.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2;

import com.caltelix.cc.app.toolkit.authentication.auth_management.Attribute;

public class BearerHeader implements Attribute {

    private static final String SCHEME = "Bearer";
    private static final String HEADER_NAME = "Authorization";

    private String token = null;

    public BearerHeader(String token) {
        this.token = token;
    }

    @Override
    public String getName() {return HEADER_NAME;}

    @Override
    public String getValue() {
        // A null token gives "Bearer null", because string concatenation accepts null.
        return SCHEME + " " + token;
    }
}
