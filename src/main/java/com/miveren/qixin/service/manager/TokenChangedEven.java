/*
 * Package-private enum naming three token events: LOGIN, FRESH and LOGOUT.
 */
package com.miveren.qixin.service.manager;

enum TokenChangedEven {
    LOGIN, FRESH, LOGOUT
}
