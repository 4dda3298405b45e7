/*
 * Lists the host environments: DEFAULT, RELEASE, DEBUG and PRE.
 */
package com.dranerel.commonbusinesslib.constants;

public enum HostStatus {

	DEFAULT, RELEASE, DEBUG, PRE;

}
