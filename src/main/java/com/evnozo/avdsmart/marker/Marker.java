/*
 * Empty marker interface that declares no methods and serves only as a tagging type.
 */
package com.evnozo.avdsmart.marker;

public interface Marker {
}
