/*
 * Contract for looking up, creating and updating stored users, and for tracking which user and VIN
 * are current.
 */
package com.ixtatia.mbfa.android.domain.user;

import java.util.List;

public interface UserRepository {

    boolean hasUser(String userId);

    String updateUser(UserVO userVO);

    UserVO getCurrentUser();

    void setCurrentUserId(String userId);

    List<UserVO> getAllUsers();

    String saveUser(UserVO vo);

    void setCurrentVin(String userId, String vin);
}
