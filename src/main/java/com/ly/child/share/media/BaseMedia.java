package com.ly.child.share.media;

/**
 * Base of the share payloads that ShareManager hands to the share agents.
 */
public abstract class BaseMedia {
}
