/*
 * Declares UserThread, a public class with no fields or methods.
 */
package com.torrobex.garden.common.cache;

public class UserThread{

}
