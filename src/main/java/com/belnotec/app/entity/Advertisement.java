package com.belnotec.app.entity;

/**
 * Image ad of the router ("ads.images"): mlocation, imgurl and name, the same entry as an app
 * of "ads.apps" without logo and size.
 */
public class Advertisement extends AppInfoEntity {
}
