/*
 * Stand-in for the platform's sort condition of directory queries
 * (com.renrirex.platform.core.security.base.SortCondition). The platform itself is not available.
 * The stand-in's lists are sorted by id already, so it carries nothing.
 */
package com.renrirex.platform.core.security.base;

public class SortCondition {
}
