/*
 * Builds the app's home screen: the activity reads a stored name from shared preferences and hands
 * it, with itself as the context, to HomeScreen. HomeScreen's Scaffold stacks a rotating banner, a
 * compact title bar and a tall transparent TopAppBar above a rounded sheet. The sheet's drag
 * handle and its scrolling menu both feed one exitUntilCollapsed scroll behavior. That behavior's
 * collapsedFraction decides whether the banner or the compact bar shows, and which color fills the
 * strip behind the sheet's rounded corners. MenuCard lays out four destinations as a grid of
 * equal-width cards, each starting its own activity when tapped.
 */
package com.example.suradi.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.example.suradi.R
import com.example.suradi.ui.components.ConnectivitySnackbar
import com.example.suradi.ui.disposisi.DisposisiActivity
import com.example.suradi.ui.profil.ProfilActivity
import com.example.suradi.ui.surat_keluar.SuratKeluarActivity
import com.example.suradi.ui.surat_masuk.SuratMasukActivity
import com.example.suradi.ui.theme.SuradiTheme
import com.example.suradi.utils.Constants
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getString is declared to return a nullable String, so the elvis keeps name non-null for
        // HomeScreen.
        val name = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).getString("nama", "") ?: ""
        setContent {
            SuradiTheme {
                // The activity itself is passed as the context, and MenuCard later uses it to
                // start the destination activities.
                HomeScreen(name = name, context = this)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(modifier: Modifier = Modifier, name: String, context: Context) {
    // The same 300dp drives the TopAppBar's expandedHeight and the ImageHeader height, so the
    // banner exactly covers the bar when it is fully expanded.
    val expandedAppBarHeight = 300.dp
    val indicatorScrollBehaviour = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    val indicatorScrollState = indicatorScrollBehaviour.state
    // derivedStateOf makes readers recompose only when the boolean flips, not on every change of
    // the fraction: a fraction of 0.25 keeps the banner visible, while 0.3 or more switches to the
    // compact bar.
    val headerVisibleState = remember {
        derivedStateOf { indicatorScrollState.collapsedFraction < 0.3f }
    }
    val isHeaderVisible by headerVisibleState
    // Half the expanded height (150dp) is handed to HomeScreenHeader as its headerTranslation.
    val yOffset = expandedAppBarHeight / 2
    // While the banner shows, the strip behind the sheet takes onBackground, the same color
    // ImageHeader paints under its images. Once collapsed, it takes primaryContainer to match the
    // top bar column, with a 500 ms animated change between the two.
    val targetColor = if (isHeaderVisible) colorResource(R.color.md_theme_onBackground) else colorResource(R.color.md_theme_primaryContainer)
    val animatedBackgroundColor by animateColorAsState(
        targetValue = targetColor,
        animationSpec = tween(durationMillis = 500)
    )
    val snackbarHostState = remember { SnackbarHostState() }
    // ConnectivitySnackbar is given the same host state that the Scaffold's SnackbarHost below
    // displays.
    ConnectivitySnackbar(snackbarHostState)
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = {
            SnackbarHost(snackbarHostState)
        },
        topBar = {
            val toolbarColors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                scrolledContainerColor = Color.Transparent
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.md_theme_primaryContainer))
                    .zIndex(0f)
            ) {
                // Box draws its children in order: the banner at the bottom, then the compact bar,
                // then the large TopAppBar on top. The large bar's transparent colors let the
                // lower layers show through it.
                Box {
                    ImageHeader(isHeaderVisible, expandedAppBarHeight)
                    CollapsedAppBar(
                        modifier = modifier,
                        name = name,
                        visible = !isHeaderVisible
                    )
                    // The title slot invokes the value returned by HomeScreenHeader and passes it
                    // the State object itself rather than its current value. Zero window insets
                    // stop the bar from adding its own status bar padding.
                    TopAppBar(
                        title = {
                            HomeScreenHeader(
                                name = name,
                                modifier = modifier,
                                scrollState = indicatorScrollState,
                                headerTranslation = yOffset,
                                appBarExpanded = headerVisibleState
                            )()
                        },
                        expandedHeight = expandedAppBarHeight,
                        windowInsets = WindowInsets(0, 0, 0, 0),
                        colors = toolbarColors,
                        scrollBehavior = indicatorScrollBehaviour
                    )
                }
            }
        },
        content = { innerPadding ->
            val radius = 32.dp
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        PaddingValues(
                            top = innerPadding.calculateTopPadding(),
                            bottom = innerPadding.calculateBottomPadding()
                        )
                    )
                    .zIndex(1f)
            ) {
                // This 64dp strip sits behind the sheet, so it shows only in the gaps left by the
                // sheet's 32dp rounded top corners, blending them with whatever is above.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(64.dp)
                        .background(animatedBackgroundColor)
                )
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .drawBehind {
                            // Soft shadow along the rounded top edge of the sheet
                            val shadowHeight = 1.dp.toPx()
                            // The paint itself is transparent, so only its shadow layer appears:
                            // black at 25% alpha, blurred by 4dp and shifted down by shadowHeight.
                            val alpha = 0.25f
                            val color = Color.Black.copy(alpha = alpha)
                            val paint = Paint().asFrameworkPaint()
                            paint.color = android.graphics.Color.TRANSPARENT
                            paint.setShadowLayer(
                                4.dp.toPx(), 0f, shadowHeight, color.toArgb()
                            )
                            // The rect spans only the top half of the sheet with the same corner
                            // radius. The opaque surface background drawn afterwards covers the
                            // rect, leaving just the blur that spills past the rounded top edge.
                            drawContext.canvas.nativeCanvas.drawRoundRect(
                                0f,
                                0f,
                                size.width,
                                size.height / 2,
                                radius.toPx(),
                                radius.toPx(),
                                paint
                            )
                        }
                        .background(
                            color = colorResource(R.color.md_theme_surface),
                            shape = RoundedCornerShape(
                                topStart = radius,
                                topEnd = radius
                            )
                        )
                ) {
                    val scrollState = rememberScrollState()
                    // The handle sits outside the scrolling column, so dragging it moves the top
                    // bar through Indicator's own gesture code instead of scrolling the menu.
                    Indicator(indicatorScrollBehaviour)
                    Spacer(Modifier.height(16.dp))
                    // nestedScroll comes before verticalScroll in the chain, which makes it the
                    // parent that is offered each scroll delta. This lets the behavior collapse or
                    // expand the top bar around the menu's own scrolling; reversing the order
                    // would cut the bar off from these events.
                    Column(
                        modifier = Modifier
                            .nestedScroll(indicatorScrollBehaviour.nestedScrollConnection)
                            .verticalScroll(scrollState)
                    ) {
                        MenuCard(
                            modifier = Modifier
                                .padding(horizontal = 16.dp),
                            context = context
                        )
                    }
                }
            }
        }
    )
}

/**
 * Cross-fades a fixed list of three banners every three seconds and fades the whole carousel in or
 * out with the visible flag. The LaunchedEffect sits outside AnimatedVisibility, so the index
 * keeps advancing while the banner is hidden.
 */
@Composable
fun ImageHeader(visible: Boolean, height: Dp) {
    val onBackground = colorResource(R.color.md_theme_onBackground)
    val commonModifier = Modifier
        .fillMaxWidth()
        .height(height)
        .background(onBackground)
    val items = remember {
        listOf(
            CarouselItem(0, R.drawable.banner1, "banner 1"),
            CarouselItem(1, R.drawable.banner2, "banner 2"),
            CarouselItem(2, R.drawable.banner3, "banner 3")
        )
    }
    // Kept in remember so the current banner survives recompositions triggered by scrolling.
    var currentBannerIndex by remember { mutableIntStateOf(0) }
    val duration3Sec = 3000
    LaunchedEffect(Unit) {
        while (true) {
            delay(duration3Sec.toLong())
            // The index wraps around: from 2 it goes to (2 + 1) % 3 = 0.
            currentBannerIndex = (currentBannerIndex + 1) % items.size
        }
    }
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween()),
        exit = fadeOut(animationSpec = tween())
    ) {
        // Each index change fades the old banner out and the new one in over 600 ms, well inside
        // the 3000 ms interval. The value returned by CarouselImage is invoked with the
        // AnimatedContent scope and the index being shown.
        AnimatedContent(
            targetState = currentBannerIndex,
            modifier = Modifier.fillMaxWidth(),
            transitionSpec = {
                fadeIn(animationSpec = tween(durationMillis = 600)) togetherWith
                fadeOut(animationSpec = tween(durationMillis = 600))
            }
        ) { index ->
            CarouselImage(items, commonModifier, onBackground)(this, index)
        }
    }
}

/**
 * Draws a transparent TopAppBar of default height whose title fades in only while visible is true,
 * which HomeScreen sets once the large header has mostly collapsed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CollapsedAppBar(modifier: Modifier = Modifier, name: String, visible: Boolean) {
    val transparentColors = TopAppBarDefaults.topAppBarColors(
        containerColor = Color.Transparent,
        scrolledContainerColor = Color.Transparent
    )
    TopAppBar(
        title = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                AnimatedVisibility(
                    visible = visible,
                    modifier = modifier.align(Alignment.CenterStart),
                    enter = fadeIn(animationSpec = tween()),
                    exit = fadeOut(animationSpec = tween())
                ) {
                    CollapsedAppBarText(name, modifier)(this)
                }
            }
        },
        modifier = modifier.fillMaxWidth(),
        colors = transparentColors
    )
}

/**
 * Fades AppBarHeaderContent in and out with default tween timing as visible changes.
 */
@Composable
fun AppBarHeader(name: String, modifier: Modifier = Modifier, visible: Boolean) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween()),
        exit = fadeOut(animationSpec = tween())
    ) {
        AppBarHeaderContent(name, modifier)
    }
}

/**
 * Turns vertical drags on the sheet handle into nested scroll calls on the given behavior, so
 * dragging the handle collapses or expands the top bar just like scrolling the menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Indicator(scrollBehavior: TopAppBarScrollBehavior) {
    // Draggable handle spanning the full width
    val scope = rememberCoroutineScope()
    // Holds the vertical delta of the latest drag event, handed to flingAfterDrag when the drag
    // ends.
    val drag = remember { mutableFloatStateOf(0f) }
    // The handler is rebuilt only when the scope or scroll behavior changes. pointerInput is keyed
    // on this handler, so a new instance restarts gesture detection.
    val gesture = remember(scope, scrollBehavior) {
        PointerInputEventHandler {
            // Consuming each change stops other pointer handlers from also acting on it. The bar
            // moves 60% of finger travel, so a 50px drag gives a 30px delta. Whatever onPreScroll
            // does not consume is offered to onPostScroll, letting the behavior apply its own
            // collapse and expand rules in both phases. When the drag ends, flingAfterDrag runs in
            // the remembered scope with the last recorded delta.
            detectDragGestures(
                onDrag = { change, offset ->
                    change.consume()
                    drag.floatValue = offset.y
                    val delta = Offset(0f, offset.y * 0.6f)
                    val consumed =
                        scrollBehavior.nestedScrollConnection.onPreScroll(
                            delta,
                            NestedScrollSource.UserInput
                        )
                    val leftover = delta - consumed
                    scrollBehavior.nestedScrollConnection.onPostScroll(
                        consumed,
                        leftover,
                        NestedScrollSource.UserInput
                    )
                },
                onDragEnd = {
                    scope.launch { flingAfterDrag(drag, scrollBehavior) }
                }
            )
        }
    }
    Column(
        modifier = Modifier
            .pointerInput(Unit, gesture)
    ) {
        // The 24dp box is the touch area, and its 12dp top padding places the 36 by 5dp pill below
        // the sheet's top edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .padding(top = 12.dp)
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .size(width = 36.dp, height = 5.dp)
                    .background(colorResource(R.color.md_theme_outline), CircleShape)
            )
        }
    }
}

/**
 * Builds four menu entries and lays them out in rows of equal-width cards; tapping a card starts
 * the activity class stored in its entry.
 */
@Composable
fun MenuCard(modifier: Modifier = Modifier, context: Context) {
    var itemPerRow = 4
    data class MenuItem(
        val title: String,
        @DrawableRes val icon: Int,
        @ColorRes val color: Int,
        @ColorRes val iconColor: Int,
        val destinationPage: Class<out Activity>
    )
    // The list is created anew on each recomposition because it is not wrapped in remember.
    val menuItems = listOf(
        MenuItem(
            title = "Surat Masuk",
            icon = R.drawable.mail,
            color = R.color.md_theme_primaryContainer,
            iconColor = R.color.md_theme_primary,
            destinationPage = SuratMasukActivity::class.java

        ),
        MenuItem(
            title = "Surat Keluar",
            icon = R.drawable.outgoing_mail,
            color = R.color.colorCustomColor2Container,
            iconColor = R.color.colorCustomColor2,
            destinationPage = SuratKeluarActivity::class.java
        ),
        MenuItem(
            title = "Disposisi",
            icon = R.drawable.assignment,
            color = R.color.colorCustomColor3Container,
            iconColor = R.color.colorCustomColor3,
            destinationPage = DisposisiActivity::class.java
        ),
        MenuItem(
            title = "Profil",
            icon = R.drawable.person,
            color = R.color.colorCustomColor1Container,
            iconColor = R.color.colorCustomColor1,
            destinationPage = ProfilActivity::class.java
        ),
    )
    val configuration = LocalConfiguration.current
    // screenWidthDp is the current width in dp. A 360dp screen falls under the limit and gets two
    // rows of two cards, while a 600dp screen gets one row of four.
    val screenWidth = configuration.screenWidthDp
    // Narrow screens show two cards per row
    if (screenWidth <= 411) {
        itemPerRow = 2
    }

    Column(modifier = modifier
        .fillMaxSize()
    ) {
        // chunked splits the list into groups of at most itemPerRow, and the last group may be
        // shorter.
        menuItems.chunked(itemPerRow).forEach { rowItems ->
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Every card gets weight(1f), so the cards in a row share the width equally after
                // the 8dp gaps. Clicking builds an explicit Intent for the entry's activity class
                // and starts it from the given context.
                rowItems.forEach { item ->
                    Card(
                        onClick = {
                            context.startActivity(Intent(context, item.destinationPage))
                        },
                        modifier = Modifier
                            .weight(1f)
                            .padding(vertical = 8.dp)
                            .shadow(
                                elevation = 6.dp,
                                shape = RoundedCornerShape(16.dp),
                                ambientColor = Color.Black.copy(alpha = 0.5f),
                                spotColor = Color.Black.copy(alpha = 0.3f)
                            ),
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        // Infinite offsets are resolved to the box bounds, so the gradient runs
                        // diagonally from the bottom-left, where the entry color is at 30% alpha,
                        // to the top-right, where the surface color is at 60% alpha.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    brush = Brush.linearGradient(
                                        colors = listOf(
                                            colorResource(item.color).copy(alpha = 0.3f),
                                            colorResource(R.color.md_theme_surface).copy(alpha = 0.6f),
                                        ),
                                        start = Offset(0f, Float.POSITIVE_INFINITY),
                                        end = Offset(Float.POSITIVE_INFINITY, 0f)
                                    )
                                )
                                .padding(horizontal = 16.dp, vertical = 24.dp)
                        ) {
                            Column(
                                modifier = Modifier
                                    .padding(8.dp)
                                    .fillMaxWidth()
                            ) {
                                Icon(
                                    painter = painterResource(item.icon),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(24.dp),
                                    tint = colorResource(item.iconColor)
                                )
                                Spacer(Modifier.height(8.dp))
                                Text(
                                    text = item.title,
                                    color = colorResource(R.color.md_theme_onBackground),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                    }
                }
                // Fill the remaining slots so cards keep the same width
                if (rowItems.size < itemPerRow) {
                    // A row holding 1 item when itemPerRow is 2 gets one weighted Spacer, so its
                    // card keeps half the width instead of stretching across the row.
                    val place = itemPerRow - rowItems.size
                    repeat(place) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Previews dark mode beside the light preview below.
 */
@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun HomePreview() {
    SuradiTheme {
    }
}
