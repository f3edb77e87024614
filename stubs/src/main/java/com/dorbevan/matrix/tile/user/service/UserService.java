/* Stand-in for the user tile's user service (stubs/): keeps the users in memory, seeded from matrix-users.json. */
package com.dorbevan.matrix.tile.user.service;

import com.dorbevan.dumper.core.persist.JdbcDao;
import com.dorbevan.matrix.tile.user.vo.UserVo;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import org.springframework.beans.BeanWrapperImpl;

public class UserService {

    private final Map<Long, UserVo> users = new ConcurrentHashMap<>();

    private final AtomicLong lastId = new AtomicLong();

    public UserService(List<UserVo> seed) {
        seed.forEach(this::insert);
    }

    private UserVo find(Predicate<UserVo> predicate) {
        return users.values().stream().filter(predicate).findFirst().orElse(null);
    }

    public UserVo getByUsername(String username) {
        return find(user -> Objects.equals(username, user.getUsername()));
    }

    public UserVo getByUsernameOrEmail(String name) {
        return find(user -> Objects.equals(name, user.getUsername()) || Objects.equals(name, user.getEmail()));
    }

    public UserVo getByRealmUsername(String realmUsername, String realm) {
        return realmUsername == null ? null : find(user -> realmUsername.equals(user.getRealmUsername()) && Objects.equals(realm, user.getUserRealm()));
    }

    /**
     * Keeps the user and returns its id, a new one unless the user brings one.
     */
    public Long insert(UserVo user) {
        user.setUserId(user.getUserId() == null ? lastId.incrementAndGet() : lastId.accumulateAndGet(user.getUserId(), Math::max));
        users.put(user.getUserId(), user);
        return user.getUserId();
    }

    /**
     * Writes the non-null properties onto the user with the same id.
     */
    public void update(UserVo user) {
        JdbcDao.columnValues(user).forEach(new BeanWrapperImpl(users.get(user.getUserId()))::setPropertyValue);
    }
}
