/*
 * Placeholder class for login initialisation data; it currently declares no members.
 */
package com.dalsalia.protostar.login.util

class LoginInitDataUtil {
}
