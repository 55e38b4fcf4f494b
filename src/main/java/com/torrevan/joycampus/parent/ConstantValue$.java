/*
 * Declares an empty public class, with no fields or methods.
 */
package com.torrevan.joycampus.parent;

public class ConstantValue$ {}
