/*
 * Declares a component contract whose single method returns a name.
 */
package com.peltera.tiles.api;

public interface MyPluginComponent
{
    String getName();
}
