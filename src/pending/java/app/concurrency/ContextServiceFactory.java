/*
 * Builds a TopicViewModel from the Context that the given DependencyProvider returns for
 * Context.class, creating a new instance on every create call.
 */
package app.concurrency;

import android.content.Context;

import app.productfilter.DependencyFactory;
import app.productfilter.DependencyProvider;

public final class ContextServiceFactory implements DependencyFactory {

    @Override
    public final Object create(final DependencyProvider dependencyProvider) {

        Context context = dependencyProvider.get(Context.class);
        return new TopicViewModel(context);
    }
}
