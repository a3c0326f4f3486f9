/*
 * Reuses MBFABackendDTO's code and message unchanged as a separate type.
 */
package com.ixtatia.mbfa.android.domain.backend.mbfa;

public class CheckServiceDTO extends MBFABackendDTO {

}
