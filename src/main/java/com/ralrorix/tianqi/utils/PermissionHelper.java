package com.ralrorix.tianqi.utils;

/**
 * Runtime permission helper; the screens hold a field of it but ask for permissions themselves.
 */
public class PermissionHelper {
}
