/*
 * An empty public class with no fields, methods or behavior.
 */
package com.alvatix.projectname.config;

public class AppConfig2 {
}
