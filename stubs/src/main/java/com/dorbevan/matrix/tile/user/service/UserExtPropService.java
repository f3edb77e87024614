/* Stand-in for the user tile's extended property service (stubs/): the properties of each user, seeded from
 * matrix-users.json. */
package com.dorbevan.matrix.tile.user.service;

import com.dorbevan.matrix.basic.context.UserProp;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;

public class UserExtPropService {

    private final Map<Long, Map<String, String>> props;

    public UserExtPropService(Map<Long, Map<String, String>> props) {
        this.props = props;
    }

    public List<? extends UserProp> getAllUserProps(Long userId) {
        return props.getOrDefault(userId, Map.of()).entrySet().stream()
                .map(entry -> new Prop(entry.getKey(), entry.getValue())).collect(Collectors.toList());
    }

    @Getter
    @AllArgsConstructor
    private static class Prop implements UserProp {

        private final String name;

        private final String value;
    }
}
