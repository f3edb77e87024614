/* Stand-in for the user tile's sign-in input (stubs/). */
package com.dorbevan.matrix.tile.user.provider;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class UserToken {

    private final String username;

    private final String password;
}
