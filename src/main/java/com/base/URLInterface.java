/*
 * Empty marker interface with no members; implementing it adds no behaviour.
 */
package com.base;

public interface URLInterface {
}
