/*
 * Declares an empty interface with no methods, so implementing types share only this common type.
 */
package com.fenvobex.models;

public interface GalleryBaseInterface {
}
