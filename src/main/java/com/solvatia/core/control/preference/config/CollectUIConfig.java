/*
 * Data for a collect screen, looked up by class name: enabled flag, name, title, extra string
 * pairs.
 */
package com.solvatia.core.control.preference.config;

import java.util.HashMap;

public class CollectUIConfig implements Config {

    public boolean enabled;
    public String name;
    public String title;
    public HashMap<String, String> extras = new HashMap<String, String>();

}
