/* Stand-in for the essential tile's url definitions (stubs/): the urls every user, signed in or not, may reach. */
package com.dorbevan.matrix.tile.essential.provider.impl;

import java.util.Arrays;
import java.util.List;

public class SimpleUrlDefinitionProvider {

    public static final List<String> DEFAULT_OPEN_URLS = Arrays.asList(
            "all:/user/login", "all:/user/logout", "all:/error/**", "all:/favicon.ico");
}
