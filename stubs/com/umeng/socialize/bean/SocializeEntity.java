/*
 * Stand-in: Umeng social (sign-in and sharing) is an outside service with its own servers; this plain stand-in
 * does nothing that service would.
 * Only a parameter type here.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
