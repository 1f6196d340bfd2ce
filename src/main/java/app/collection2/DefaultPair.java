package app.collection2;

import app.collection.BaseMessageData;
import app.collection.FilterConfig;

/**
 * Adds no members; it only joins the base class with the marker interface.
 */
public class DefaultPair
extends FilterConfig<Object, Object>
implements BaseMessageData {
}
