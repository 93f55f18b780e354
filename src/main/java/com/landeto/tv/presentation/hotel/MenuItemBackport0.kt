/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.landeto.tv.presentation.hotel

class MenuItemBackport0
