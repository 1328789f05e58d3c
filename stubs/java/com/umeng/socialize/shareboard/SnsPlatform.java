/*
 * Stand-in for Umeng Share's SnsPlatform: the item of the share board that was picked. The app
 * reads only the SHARE_MEDIA handed along with it, so it carries nothing.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
