/*
 * Holds four composable lambdas for the summary screen. Each is built once into a static field and
 * returned by its getter, so the screen reuses the same instance on every recomposition instead of
 * allocating new content. Three are button contents drawn in a row: a rounded icon, an 8 dp spacer
 * and a text label. The fourth shows a padded message styled with the theme's large label
 * typography. Each lambda first checks whether it may skip, then runs its body between optional
 * trace events, so the order must stay: skip check, trace start, content, trace end.
 */
package com.rensato.app.ui.screens.summary;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.rounded.EmojiEventsKt;
import androidx.compose.material.icons.rounded.HomeKt;
import androidx.compose.material.icons.rounded.ReplayKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Dp;

import com.rensato.app.ui.theme.ColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/** Composable lambdas shared by the summary screen's buttons and badge banner. */
public final class ComposableSingletons$SummaryScreenKt {
    /**
     * Single shared instance through which the getters are reached; the lambdas themselves live in
     * static fields, so they exist before this object is used.
     */
    public static final ComposableSingletons$SummaryScreenKt INSTANCE = new ComposableSingletons$SummaryScreenKt();

    /**
     * Outlined button content: a replay icon and a label, both tinted with the forest primary
     * colour so icon and text match.
     */
    public static Function3<RowScope, Composer, Integer, Unit> lambda_1 = (Function3) ComposableLambdaKt.composableLambdaInstance(1689575200, false, new Function3<RowScope, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(RowScope rowScope, Composer composer, Integer num) {
            // Bridges the boxed generic call to the primitive overload below; a null num would
            // fail here on unboxing.
            invoke(rowScope, composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(RowScope OutlinedButton, Composer composer, int i) {
            Intrinsics.checkNotNullParameter(OutlinedButton, "$this$OutlinedButton");
            // When the flags report no change and the composer allows skipping, the body is not
            // re-emitted; the group must still be closed with skipToGroupEnd rather than a bare
            // return.
            if ((i & 17) == 16 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            // Trace events are emitted only while a trace is running, and each start is paired
            // with the end call at the bottom under the same check.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1689575200, i, -1, "com.rensato.app.ui.screens.summary.ComposableSingletons$SummaryScreenKt.lambda-1.<anonymous> (SummaryScreen.kt:182)");
            }
            ImageVector replay = ReplayKt.getReplay(Icons.Rounded.INSTANCE);
            long forestPrimary = ColorKt.getForestPrimary();
            Modifier companion = (Modifier) Modifier.Companion_2;
            IconKt.Icon_ww6aTOc(replay, null, null, forestPrimary, composer, 3120, 4);
            // Fixed 8 dp horizontal gap between the icon and the label inside the button's row.
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(companion, Dp.constructor_impl(8)), composer, 6);
            long forestPrimary2 = ColorKt.getForestPrimary();
            TextKt.Text__4IGK_g("Volver a leer", null, forestPrimary2, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * Same layout as lambda_1 but with the events icon. The icon keeps the forest primary tint,
     * while the label switches to the high-contrast ink colour.
     */
    public static Function3<RowScope, Composer, Integer, Unit> lambda_2 = (Function3) ComposableLambdaKt.composableLambdaInstance(1143037961, false, new Function3<RowScope, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(RowScope rowScope, Composer composer, Integer num) {
            invoke(rowScope, composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(RowScope OutlinedButton, Composer composer, int i) {
            Intrinsics.checkNotNullParameter(OutlinedButton, "$this$OutlinedButton");
            if ((i & 17) == 16 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1143037961, i, -1, "com.rensato.app.ui.screens.summary.ComposableSingletons$SummaryScreenKt.lambda-2.<anonymous> (SummaryScreen.kt:196)");
            }
            // The icon is fetched from the rounded icon set, the same set the other two button
            // lambdas use, so the three buttons look alike.
            ImageVector emojiEvents = EmojiEventsKt.getEmojiEvents(Icons.Rounded.INSTANCE);
            long forestPrimary = ColorKt.getForestPrimary();
            Modifier companion = (Modifier) Modifier.Companion_2;
            IconKt.Icon_ww6aTOc(emojiEvents, null, null, forestPrimary, composer, 3120, 4);
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(companion, Dp.constructor_impl(8)), composer, 6);
            TextKt.Text__4IGK_g("Mapa de logros", null, ColorKt.getInkHighContrast(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * Filled button content: a home icon and a white label. Unlike the two outlined variants, the
     * icon tint is not set here.
     */
    public static Function3<RowScope, Composer, Integer, Unit> lambda_3 = (Function3) ComposableLambdaKt.composableLambdaInstance(116968779, false, new Function3<RowScope, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(RowScope rowScope, Composer composer, Integer num) {
            invoke(rowScope, composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(RowScope Button, Composer composer, int i) {
            Intrinsics.checkNotNullParameter(Button, "$this$Button");
            if ((i & 17) == 16 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(116968779, i, -1, "com.rensato.app.ui.screens.summary.ComposableSingletons$SummaryScreenKt.lambda-3.<anonymous> (SummaryScreen.kt:209)");
            }
            ImageVector home = HomeKt.getHome(Icons.Rounded.INSTANCE);
            Modifier companion = (Modifier) Modifier.Companion_2;
            // Tint left at its default (0L with the default-mask bit set).
            IconKt.Icon_ww6aTOc(home, null, null, 0L, composer, 48, 12);
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(companion, Dp.constructor_impl(8)), composer, 6);
            TextKt.Text__4IGK_g("Biblioteca", null, Color.Companion.getWhite_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * Takes no RowScope receiver, so it can be placed in any composable slot rather than only
     * inside a row. It shows a fixed message in the sage correct-text colour.
     */
    public static Function2<Composer, Integer, Unit> lambda_4 = (Function2) ComposableLambdaKt.composableLambdaInstance(2012181633, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            // Follows the same skip rule as the button lambdas, checked against the flags of a
            // lambda that has no receiver parameter.
            if ((i & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2012181633, i, -1, "com.rensato.app.ui.screens.summary.ComposableSingletons$SummaryScreenKt.lambda-4.<anonymous> (SummaryScreen.kt:439)");
            }
            // The typography is read from the current MaterialTheme at composition time, so the
            // message follows whatever theme wraps the screen.
            TextStyle labelLarge = MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getLabelLarge();
            long sageCorrectText = ColorKt.getSageCorrectText();
            // Padding is applied through the modifier, so the text sits 12 dp inside whatever
            // container hosts it.
            TextKt.Text__4IGK_g("¡Desbloqueaste la insignia «Valiente» por practicar palabras difíciles!", PaddingKt.padding_3ABfNKs((Modifier) Modifier.Companion_2, Dp.constructor_impl(12)), sageCorrectText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelLarge, composer, 438, 0, 65528);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * Each getter returns the same static instance on every call, which keeps the lambda identity
     * stable across recompositions.
     */
    public final Function3<RowScope, Composer, Integer, Unit> getLambda_1$app_release() {
        return lambda_1;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_2$app_release() {
        return lambda_2;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_3$app_release() {
        return lambda_3;
    }

    public final Function2<Composer, Integer, Unit> getLambda_4$app_release() {
        return lambda_4;
    }
}
