/*
 * Holds a quote's text and an optional source, absent by default.
 */
package com.example.hoa.data

data class Quote(val text: String, val source: String? = null)
