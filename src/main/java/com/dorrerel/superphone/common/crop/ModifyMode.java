package com.dorrerel.superphone.common.crop;

/**
 * What a touch is doing to a crop highlight: nothing, moving it, or growing one of its edges.
 */
enum ModifyMode {
    None, Move, Grow
}
