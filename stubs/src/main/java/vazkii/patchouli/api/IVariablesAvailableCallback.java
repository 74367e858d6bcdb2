// Stand-in for Patchouli's IVariablesAvailableCallback (host), not the real class: only the members this mod uses.
package vazkii.patchouli.api;

import java.util.function.UnaryOperator;

public interface IVariablesAvailableCallback {
    void onVariablesAvailable(UnaryOperator<IVariable> lookup);
}
