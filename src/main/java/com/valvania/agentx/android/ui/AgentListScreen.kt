/*
 * Renders the agent list from the view model's uiState over a vertical gradient and a looping
 * Lottie background, with a loading spinner, an error view with a retry button and, once agents
 * exist, two linked horizontal pagers. The large AgentPager and the small WheelPicker both have
 * Int.MAX_VALUE pages and map each page to an agent by page modulo the list size. Two
 * LaunchedEffects keyed on each pager's targetPage scroll the other pager to the same page, so the
 * pagers stay in step. While one pager follows the other, the Lottie background is paused.
 */
package com.valvania.agentx.android.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.valvania.agentx.android.R
import com.valvania.agentx.domain.model.Agent
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the shared pager states and the playback flag, and wires the pager-sync effects before any
 * layout is emitted, so the states outlive changes in uiState.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun AgentListScreen(viewModel: AgentListScreenViewModel) {
    // Set to false while a follower pager scrolls and back to true in a finally block. Because
    // restartOnPlay is true, each resume starts the background animation again from its beginning.
    val isPlaying = remember { mutableStateOf(true) }

    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.bg),
    )
    // Loops forever while isPlaying is true. LottieAnimation reads it through a lambda, so frame
    // updates don't recompose this whole function.
    val progress by animateLottieCompositionAsState(
        composition,
        isPlaying.value,
        restartOnPlay = true,
        iterations = LottieConstants.IterateForever,
    )

    // Both pagers start on the same middle page, 1073741823, so either can scroll far both ways
    // and the sync effects find nothing to do at first. With 20 agents that page shows index
    // 1073741823 % 20 = 3.
    val wheelPickerState = rememberPagerState(initialPage = Int.MAX_VALUE / 2)
    val agentPagerState = rememberPagerState(initialPage = Int.MAX_VALUE / 2)


    // Wheel picker change scrolls the agent pager to the page the wheel is heading for.
    LaunchedEffect(key1 = wheelPickerState.targetPage) {
        // This guard stops the two effects from driving each other forever. Once both pagers are
        // heading for the same page, the mirrored effect finds nothing to do, also while the
        // following pager passes the pages in between.
        if (wheelPickerState.targetPage != agentPagerState.targetPage) {
            isPlaying.value = false
            try {
                // animateScrollToPage suspends until the scroll ends. If targetPage changes first,
                // the effect is cancelled and restarted, and the finally block still turns
                // playback back on.
                agentPagerState.animateScrollToPage(wheelPickerState.targetPage)
            } finally {
                isPlaying.value = true
            }
        }
    }
    // Agent pager change scrolls the wheel picker.
    LaunchedEffect(key1 = agentPagerState.targetPage) {
        if (agentPagerState.targetPage != wheelPickerState.targetPage) {
            isPlaying.value = false
            try {
                wheelPickerState.animateScrollToPage(agentPagerState.targetPage)
            } finally {
                isPlaying.value = true
            }
        }
    }
    // Each emission of uiState recomposes the screen. The isLoading, isError, agents and message
    // fields pick which of the blocks below are drawn.
    val uiState by viewModel.uiState.collectAsState()


    // The gradient runs from the primary colour at the top to the background colour at the bottom.
    val colors = listOf(MaterialTheme.colorScheme.primary, MaterialTheme.colorScheme.background)

    // The background layers and the error column ignore the Scaffold padding `it`. Only the
    // spinner and the pager column apply it.
    Scaffold {
        Box(Modifier.fillMaxSize()) {

            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(
                        Brush.verticalGradient(
                            colors = colors
                        )
                    )
            )

            // Drawn at 40% opacity over the gradient, scaled to fit without cropping.
            LottieAnimation(
                composition = composition,
                progress = { progress },
                modifier = Modifier.alpha(0.4f),
                contentScale = ContentScale.Fit

            )
        }
        // Drawn above the background layers. The pager column is suppressed by its own isLoading
        // check, so the spinner never overlaps agents.
        if (uiState.isLoading) {
            Box(
                modifier = Modifier
                    .padding(it)
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
        // Shown only when there is no data to fall back on. An error that arrives while agents are
        // already loaded leaves the pagers visible.
        if (uiState.isError && uiState.agents.isEmpty()) Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = uiState.message ?: "Error Occur", textAlign = TextAlign.Center)
            Spacer(Modifier.height(16.dp))
            // Retry simply asks the view model to fetch again. The new loading and result states
            // arrive through uiState.
            ElevatedButton(onClick = {
                viewModel.getAgentList()
            }) {
                Text("Try Again")
            }
        }

        // The non-empty check also protects both pagers, whose page % items.size would divide by
        // zero on an empty list.
        if (!uiState.isLoading && uiState.agents.isNotEmpty()) {
            Column(modifier = Modifier
                .padding(it)
                .fillMaxSize()) {

                // Weight gives the agent pager all the height left after the spacer and the wheel,
                // which keeps its natural height at the bottom.
                AgentPager(
                    Modifier
                        .weight(1f)
                        .fillMaxSize(),
                    agentPagerState,
                    uiState.agents
                )
                Box(Modifier.height(16.dp))
                WheelPicker(
                    uiState.agents,
                    wheelPickerState
                )

            }
        }

    }


}

/**
 * Shows one agent per page as a faded background image, the agent's name and a full portrait.
 * Pages that aren't exactly centred shrink, fade and have their name hidden.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalTextApi::class)
@Composable
fun AgentPager(modifier: Modifier, pagerState: PagerState, items: List<Agent>) {
    // Used to lift off-centre backgrounds by a quarter of the screen height, in dp.
    val screenHeight = LocalConfiguration.current.screenHeightDp
    // offset is currentPage - page + currentPageOffsetFraction, and it is zero only for the
    // current page at rest. With currentPage 10 and fraction 0.2, page 10 gets 0.2 and page 11
    // gets -0.8, so both take the off-centre targets mid-swipe. The centred look only returns when
    // a swipe settles.
    HorizontalPager(
        pageCount = Int.MAX_VALUE,
        modifier = modifier,
        state = pagerState,
        pageContent = { page ->
            val offset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
            val animateAlpha by animateFloatAsState(
                targetValue = if (offset != 0f) 0.1f else 0.3f,
                animationSpec = tween(easing = LinearOutSlowInEasing),
                label = ""
            )
            val animateBoxSize by animateFloatAsState(
                targetValue = if (offset != 0f) 0.75f else 1f,
                animationSpec = tween(300),
                label = ""
            )
            val animateOffset by animateFloatAsState(
                targetValue = if (offset != 0f) offset - (screenHeight / 4) else offset,
                animationSpec = tween(200),
                label = ""
            )
            val animateTextSize by animateFloatAsState(
                targetValue = if (offset != 0f) 0f else 1f,
                animationSpec = tween(300),
                label = ""
            )
            val animateTextAlpha by animateFloatAsState(
                targetValue = if (offset != 0f) 0f else 1f,
                animationSpec = tween(300),
                label = ""
            )
            val animateBackgroundBox by animateFloatAsState(
                targetValue = if (offset != 0f) 0.8f else 1f,
                animationSpec = tween(300),
                label = ""
            )

            val actualIndex = page % items.size
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The background is scaled to 0.8 and shifted by animateOffset in dp. On an 800 dp
                // screen, a neighbour with offset -1 targets -1 - 200 = -201 dp, moving it up,
                // while the centred page targets 0.
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            scaleX = animateBackgroundBox
                            scaleY = animateBackgroundBox
                        }
                        .offset(y = animateOffset.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The background image is at 0.3 opacity when centred and 0.1 otherwise, so it
                    // never competes with the portrait.
                    AsyncImage(
                        modifier = Modifier.alpha(animateAlpha),
                        model = items[actualIndex].background.toString(),
                        contentDescription = null,
                        contentScale = ContentScale.FillHeight
                    )
                }
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The name is uppercased with the default locale, and a null displayName shows
                    // as empty text. Scale and alpha both go to 0 off-centre, so the name vanishes
                    // rather than just fading.
                    Text(
                        items[actualIndex].displayName?.uppercase(Locale.getDefault()).orEmpty(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp)
                            .alpha(animateTextAlpha)
                            .graphicsLayer {
                                scaleX = animateTextSize
                                scaleY = animateTextSize
                            },
                        style = MaterialTheme.typography.displaySmall.copy(
                            color = Color.White, fontFamily = FontFamily(
                                Font(
                                    R.font.valorant_font,
                                    weight = FontWeight.Bold
                                )
                            )
                        ),
                        textAlign = TextAlign.Center,
                        )
                    // The portrait fills the height left under the name and shrinks to 75% when
                    // its page isn't centred.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize()
                            .graphicsLayer {
                                scaleX = animateBoxSize
                                scaleY = animateBoxSize
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        AsyncImage(
                            model = items[actualIndex].fullPortrait.toString(),
                            contentDescription = null,
                            contentScale = ContentScale.FillHeight
                        )
                    }
                }
            }
        })


}


/**
 * Shows agent icons in a strip where the centred item is larger, bordered and fully opaque.
 * Tapping an icon scrolls this pager to it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun WheelPicker(items: List<Agent>, pagerState: PagerState) {
    // This scrolls only the wheel pager. The agent pager follows through the targetPage effect in
    // AgentListScreen.
    fun onTap(scope: CoroutineScope, page: Int) {
        // clickable takes a plain lambda, so the suspending scroll runs in the composition-scoped
        // coroutine scope. That scope is cancelled if the picker leaves the composition.
        scope.launch {
            pagerState.animateScrollToPage(page)
        }
    }

    val scope = rememberCoroutineScope()
    // The horizontal padding is a third of the screen width on each side, using integer division.
    // On a 360 dp screen that is 120 dp each side, leaving a 120 dp centre slot with neighbouring
    // icons visible inside the padding.
    val horizontalPadding = LocalConfiguration.current.screenWidthDp / 3
    HorizontalPager(
        pageCount = Int.MAX_VALUE,
        state = pagerState,
        contentPadding = PaddingValues(horizontal = horizontalPadding.dp),
        pageContent = { page ->
            val itemSize = 80f
            val offset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
            val animateImageSize by animateFloatAsState(
                targetValue = if (offset == 0f) itemSize else (itemSize / 1.2).toFloat(),
                animationSpec = tween(easing = LinearOutSlowInEasing),
                label = ""
            )
            val animateSelectedItemBackgroundColor by animateColorAsState(
                targetValue = if (offset == 0f) MaterialTheme.colorScheme.primary.copy(alpha = 0.8f) else MaterialTheme.colorScheme.background,
                animationSpec = tween(easing = LinearOutSlowInEasing),
                label = ""
            )
            val animateSelectedItemBorderWeight by animateIntAsState(
                targetValue = if (offset == 0f) 3 else 0,
                animationSpec = tween(easing = LinearOutSlowInEasing),
                label = ""
            )

            val actualIndex = page % items.size
            Box(
                modifier = Modifier.size(itemSize.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The outer box reserves a fixed 80 dp. The inner tile shrinks to 80 / 1.2 ≈ 66.7
                // dp off-centre, and its border animates from 3 dp to 0 dp, so only the centred
                // tile is outlined.
                Box(
                    modifier = Modifier
                        .size(animateImageSize.dp)
                        .background(Color(0xFF183040))
                        .border(
                            width = animateSelectedItemBorderWeight.dp,
                            color = animateSelectedItemBackgroundColor,
                        )
                        .clickable {
                            // Tapping the already-centred tile scrolls to its own page, which
                            // leaves both pagers where they are.
                            onTap(scope, page)
                        }, contentAlignment = Alignment.Center

                ) {
                    // Unlike the animated values, icon alpha compares page with currentPage. It
                    // therefore switches from 0.3 to 1 in a single step when currentPage changes,
                    // even mid-swipe.
                    AsyncImage(model = items[actualIndex].displayIcon.toString(),
                        modifier = Modifier
                            .size(animateImageSize.dp)
                            .alpha(if (page == pagerState.currentPage) 1f else 0.3f),
                        contentDescription = null,
                        contentScale = ContentScale.Fit
                    )
                }
            }

        })
}
