/*
 * Holds 35 composable lambdas as fields of one Kotlin object, so each is built once when the
 * object is first touched and the same instance then goes to every call site and every
 * recomposition, with no fresh lambda each time. Each field passes a block to
 * composableLambdaInstance with a fixed integer key and tracking turned off, then casts the result
 * to the function shape its callers invoke. Most take only a Composer and an Int; one adds a
 * BoxScope receiver and a Boolean, and two add a LazyItemScope receiver. The fields share no
 * mutable state and need no call order.
 */
package com.mineza.libuicompose.view.clazz.edit

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Shared composable lambda instances used by the class edit screen, each registered
 * under a fixed key so that recomposition can reuse them.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ClazzEditScreenKt` {
    /**
     * composableLambdaInstance builds the ComposableLambda outside any composition, which is why
     * it can live in a static field, and false turns tracking off, so the lambda keeps no record
     * of the scopes that invoke it. The cast narrows the ComposableLambda, which implements
     * several function arities, to the two-argument form, where the Int is the change bitmask
     * Compose passes with the Composer. The unchecked-cast warning this raises is the one
     * suppressed on the object.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-2108276537, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    /**
     * Every field gets its own key, and all 35 keys in this object differ, which lets the runtime
     * tell otherwise identical blocks apart.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1561883896, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1015491255, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_4: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1852537150, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1345112257, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_6: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-247794368, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_7: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1015742207, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_8: Function2<Composer, Int, Unit> =
        composableLambdaInstance(2113060096, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_9: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1084589311, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_10: Function2<Composer, Int, Unit> =
        composableLambdaInstance(178947264, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_11: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1276265153, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_12: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1921384254, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_13: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-657847679, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_14: Function2<Composer, Int, Unit> =
        composableLambdaInstance(439470210, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_15: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1536788099, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    /**
     * The only four-argument shape here: the block runs with a BoxScope receiver and takes a
     * Boolean ahead of the Composer and change mask. The argument order in the cast has to match
     * what callers pass, because generic erasure keeps the cast from checking it.
     */
    internal val lambda_16: Function4<BoxScope, Boolean, Composer, Int, Unit> =
        composableLambdaInstance(-182087858, false) { _: BoxScope, _: Boolean, _: Composer, _: Int ->
    } as Function4<BoxScope, Boolean, Composer, Int, Unit>

    internal val lambda_17: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1002948209, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_18: Function2<Composer, Int, Unit> =
        composableLambdaInstance(144237037, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    /**
     * Three-argument shape with a LazyItemScope receiver, the form that a lazy list item's content
     * takes.
     */
    internal val lambda_19: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(-1899015921, false) { _: LazyItemScope, _: Composer, _: Int ->
    } as Function3<LazyItemScope, Composer, Int, Unit>

    internal val lambda_20: Function2<Composer, Int, Unit> =
        composableLambdaInstance(813451566, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_21: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1883631154, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_22: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1219492908, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_23: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1269231114, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    /**
     * Same LazyItemScope shape as lambda_19 but under its own key, so the two stay separate groups
     * even though their blocks match.
     */
    internal val lambda_24: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(290636945, false) { _: LazyItemScope, _: Composer, _: Int ->
    } as Function3<LazyItemScope, Composer, Int, Unit>

    internal val lambda_25: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1746354780, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_26: Function2<Composer, Int, Unit> =
        composableLambdaInstance(443298086, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_27: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-804103406, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_28: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1258656615, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_29: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-410632176, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_30: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1254718490, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_31: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-458639559, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_32: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-398300318, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_33: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-741184127, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    internal val lambda_34: Function2<Composer, Int, Unit> =
        composableLambdaInstance(2068652773, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    /**
     * Last field. Because all fields belong to one object, they are created together in
     * declaration order on first access, and JVM class initialization makes that happen once even
     * when several threads reach the object.
     */
    internal val lambda_35: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1016595572, false) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

}
