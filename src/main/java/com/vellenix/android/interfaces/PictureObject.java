/*
 * Abstract class with no members, usable only as a common supertype.
 */
package com.vellenix.android.interfaces;

public abstract class PictureObject
{
}
