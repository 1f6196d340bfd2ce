/*
 * Adds nothing to RemoteModel, so a new instance starts with all three fields null.
 */
package remote.model;

public final class RemoteModelImpl extends RemoteModel {
    public RemoteModelImpl() {
    }
}
