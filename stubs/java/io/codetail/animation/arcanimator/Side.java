// Stand-in for ArcAnimator's Side (stubs/; com.github.asyl.animation:arcanimator is not served):
// the side an arc bends to, as material-sheet-fab's MaterialSheetFab passes it.
package io.codetail.animation.arcanimator;

public enum Side {
    LEFT, RIGHT
}
