/*
 * Adds nothing to ServiceModel and is a separately named type with the same members.
 */
package com.alvatix.wedding.model;

public class ServiceList extends ServiceModel {
}
