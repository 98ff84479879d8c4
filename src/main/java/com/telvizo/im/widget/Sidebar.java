/*
 * An empty class with no fields or methods.
 */
package com.telvizo.im.widget;

public class Sidebar {
}
