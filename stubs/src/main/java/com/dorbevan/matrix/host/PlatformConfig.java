/* Host stand-in (stubs/): the platform's beans: the H2 data source, JdbcDao, transactions, platformContext, and the
 * user and permission tiles' services over the seed data in matrix-users.json, and a second sign-in realm. */
package com.dorbevan.matrix.host;

import com.dorbevan.dumper.core.persist.JdbcDao;
import com.dorbevan.matrix.basic.context.PlatformContext;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.basic.context.PlatformProperties;
import com.dorbevan.matrix.osgi.runtime.OsgiService;
import com.dorbevan.matrix.tile.permission.service.RoleService;
import com.dorbevan.matrix.tile.permission.service.UserPermService;
import com.dorbevan.matrix.tile.permission.service.UserRoleService;
import com.dorbevan.matrix.tile.permission.vo.RoleVo;
import com.dorbevan.matrix.tile.user.service.UserExtPropService;
import com.dorbevan.matrix.tile.user.service.UserService;
import com.dorbevan.matrix.tile.user.vo.UserVo;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import lombok.Data;
import org.apache.shiro.realm.AuthorizingRealm;
import org.h2.jdbcx.JdbcDataSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
public class PlatformConfig {

    /**
     * An in-memory database unless the system property matrix.db names another, such as file:./target/matrix.
     */
    @Bean
    public DataSource dataSource() {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL("jdbc:h2:" + System.getProperty("matrix.db", "mem:matrix") + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
        return dataSource;
    }

    @Bean
    public JdbcDao jdbcDao(DataSource dataSource) {
        return new JdbcDao(dataSource);
    }

    @Bean
    public PlatformTransactionManager transactionManager(DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    @Bean
    public PlatformContext platformContext() {
        return new PlatformContext(new PlatformProperties());
    }

    @Bean
    public SeedData seedData() throws IOException {
        return PlatformContextHolder.getJsonKit().getObjectMapper().readValue(getClass().getResource("/matrix-users.json"), SeedData.class);
    }

    @Bean
    public UserService userService(SeedData seedData) {
        return new UserService(seedData.getUsers());
    }

    @Bean
    public UserExtPropService userExtPropService(SeedData seedData) {
        return new UserExtPropService(seedData.getUserProps());
    }

    @Bean
    public RoleService roleService(SeedData seedData) {
        return new RoleService(seedData.getRoles());
    }

    @Bean
    public UserRoleService userRoleService(SeedData seedData, RoleService roleService) {
        return new UserRoleService(seedData.getUserRoles(), roleService);
    }

    @Bean
    public UserPermService userPermService(RoleService roleService, UserRoleService userRoleService) {
        return new UserPermService(roleService, userRoleService);
    }

    @Bean
    @OsgiService(AuthorizingRealm.class)
    public DirectoryRealm directoryRealm() throws IOException {
        return new DirectoryRealm(PlatformContextHolder.getJsonKit().getObjectMapper().readValue(
                getClass().getResource("/directory-users.json"), new TypeReference<List<UserVo>>() {
                }));
    }

    @Data
    public static class SeedData {

        private List<UserVo> users;

        private List<RoleVo> roles;

        private Map<Long, Set<Long>> userRoles;

        private Map<Long, Map<String, String>> userProps;
    }
}
