/*
 * Base model whose equality, hash code and text form all come from the same three fields: model
 * name, base model type and commission state holder. Any two instances, whatever their subclass,
 * compare equal when these fields match under ObjectUtils.equal. hashCode hashes the same three
 * fields through ObjectUtils.hash.
 */
package remote.model;

import app.util5.ObjectUtils;

import strings.ToStringHelper;
import strings.ToStringHelperFactory;

import state.CommissionStateHolder;

import basemodel.BaseModelType;

import java.util.EnumMap;
import java.util.Map;

public abstract class RemoteModel {

    private String modelName;
    private CommissionStateHolder modelType;
    private BaseModelType baseModel;

    /**
     * Both maps are EnumMaps keyed by BaseModelType and are shared by every instance.
     */
    private static final Map sSharedTypeMap = new EnumMap<>(BaseModelType.class);

    public static final Map typeMap = new EnumMap<>(BaseModelType.class);

    @Override
    public boolean equals(Object rhs) {
        if (rhs == this) {
            return true;
        }
        if (!(rhs instanceof RemoteModel)) {
            return false;
        }
        final RemoteModel model = (RemoteModel) rhs;
        return ObjectUtils.equal(modelName, model.modelName) &&
                ObjectUtils.equal(baseModel, model.baseModel) &&
                ObjectUtils.equal(modelType, model.modelType);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(modelName, baseModel, modelType);
    }

    @Override
    public String toString() {
        final ToStringHelper tsh = ToStringHelperFactory.of("RemoteModel");
        tsh.add("modelName", modelName);
        tsh.add("baseModel", baseModel);
        tsh.add("modelType", modelType);
        return tsh.toString();
    }
}
