package com.ixmelia.raldafen.infinity.common.component;

/**
 * A component that shows whatever its slot code names (a shortcut, the weather, ...).
 */
public interface IRaldaFenPlaceHolderComponent extends IRaldaFenComponent {
}
