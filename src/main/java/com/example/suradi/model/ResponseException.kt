/*
 * An Exception whose only payload is the message string passed in.
 */
package com.example.suradi.model

class ResponseException(message: String): Exception(message)
