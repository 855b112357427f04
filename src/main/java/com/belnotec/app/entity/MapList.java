package com.belnotec.app.entity;

import java.io.Serializable;

/**
 * Carried between the live-honest screens as the Intent extra "map"; holds nothing yet.
 */
public class MapList implements Serializable {
}
