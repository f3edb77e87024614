/* Stand-in for the user tile's user record (stubs/). */
package com.dorbevan.matrix.tile.user.vo;

import com.dorbevan.matrix.basic.context.BaseEnum;
import com.dorbevan.matrix.tile.user.enums.UserStatus;
import com.dorbevan.matrix.tile.user.enums.UserType;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;

@Data
public class UserVo {

    private Long userId;
    private String username;
    /**
     * The name in the realm the user signs in through; userRealm names that realm.
     */
    private String realmUsername;
    private String userRealm;
    private String password;
    private UserType userType;
    private UserStatus status;
    private Sex sex;
    private String realName;
    private String email;
    private String mobile;
    private String avatar;
    private String signature;
    private String creator;
    private String lastLoginIp;
    private LocalDateTime gmtCreate;
    private LocalDateTime gmtLastLogin;

    @Getter
    @AllArgsConstructor
    public enum Sex implements BaseEnum {

        UNKNOWN("0", "未知"), MALE("1", "男"), FEMALE("2", "女");

        private final String code;

        private final String desc;

        public static Sex of(String code) {
            for (Sex sex : values()) {
                if (sex.code.equals(code)) {
                    return sex;
                }
            }
            return UNKNOWN;
        }
    }
}
