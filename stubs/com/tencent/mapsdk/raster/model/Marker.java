// Stand-in for the Tencent raster map SDK's Marker: a marker kept in the stand-in map's memory.
package com.tencent.mapsdk.raster.model;

public class Marker {
}
