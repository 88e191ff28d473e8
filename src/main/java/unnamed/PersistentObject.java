package unnamed;

import org.w3c.dom.Node;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>Defines the saving and restoring functions for an object.</dd>
 * </dl>
 **/
interface PersistentObject
{
    /**
     * Interface fields are implicitly public, static and final, so every implementer shares this
     * value. deserialize receives the stored version separately, and it may differ from this one.
     */
    static final String version = "2.0";     // current version

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Encode itself into a string.</dd>
     *
     * <dt><b>Returns:</b></dt>
     * <dd>The encoded object.</dd>
     * </dl>
     **/
    String serialize();

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Restore itself from a XML node.</dd>
     *
     * <dt><b>Returns:</b></dt>
     * <dd>The restored object.</dd>
     *
     * <dt><b>Parameters:</b></dt>
     * <dd>node - XML node for retrieving the attributes from.</dd>
     * </dl>
     **/
    Object deserialize(Node node, String version) throws Exception;
}
