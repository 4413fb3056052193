/*
 * Holds one carousel entry's id, image resource and accessibility text.
 */
package com.example.suradi.ui

data class CarouselItem(val id: Int, val imageResId: Int, val contentDescription: String)
