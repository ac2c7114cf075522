// Stand-in for the Facebook core SDK (com.facebook): error type.
package com.facebook;

public class FacebookException extends RuntimeException {
}
