/*
 * An empty ObservableService over Object keys and values, also marked LocalService.
 */
package app.collection2;

import app.collection.LocalService;
import app.collection.ObservableService;

public class LocalObservableService
extends ObservableService<Object, Object>
implements LocalService {
}
