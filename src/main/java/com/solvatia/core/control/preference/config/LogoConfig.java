/*
 * Data for a logo entry: download URL, version, local path and enabled flag.
 */
package com.solvatia.core.control.preference.config;

public class LogoConfig implements Config {
    public String logoUrl;
    public String logoVersion;
    public boolean enabled;
    public String logoPath;
}
