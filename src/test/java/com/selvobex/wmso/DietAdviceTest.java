/*
 * Robolectric tests drive the diet-advice flow against the test backend. The tool tab's tile opens
 * the agreement, agreeing opens the disease picker, and committing opens the recipe screen. tick
 * and commit work on the same picker, and tick must run first, because it is what waits for the
 * disease list to load. commit then checks that the picker closed and waits for the recipe text.
 * Each test logs in with its own phone number, and the third points the network at an unreachable
 * address to see a commit with an empty pick.
 */
package com.selvobex.wmso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvobex.wmso.activity.AgreementActivity;
import com.selvobex.wmso.activity.SelectsActivity;
import com.selvobex.wmso.activity.SuggestRecipesActivity;
import com.selvobex.wmso.fragment.ToolFragment;
import com.selvobex.wmso.util.network.NetWorkApi;

import java.util.List;

import org.junit.Test;

/**
 * Diet advice: the agreement, then the diseases picked in SelectsActivity, then the recipe
 * SuggestRecipesActivity shows for them.
 */
public class DietAdviceTest extends AppTestBase {

    /** Waits for the disease list and ticks the rows at the given positions. */
    private static void tick(SelectsActivity selects, int... positions) {
        RecyclerView list = selects.findViewById(R.id.rv_selects);
        // The list fills after a request, so rows are clicked only once the adapter has any.
        // Positions are adapter positions, and each click toggles that row's checkbox.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        for (int position : positions) {
            Screens.click(Screens.row(list, position).findViewById(R.id.cb_check));
        }
    }

    private static SuggestRecipesActivity commit(SelectsActivity selects) {
        SuggestRecipesActivity recipes = Screens.open(selects, selects.findViewById(R.id.btn_commit), SuggestRecipesActivity.class).get();
        // The picker closes itself when it starts the recipe screen, so going back from the
        // recipes does not return to it.
        assertTrue(selects.isFinishing());
        TextView content = recipes.findViewById(R.id.tv_recipes_content);
        // The recipe is loaded after the screen opens, and an empty text means it has not arrived
        // yet.
        waitFor(() -> content.getText().length() > 0);
        return recipes;
    }

    @Test
    public void agreeingAndPickingADiseaseShowsItsRecipe() throws Exception {
        ToolFragment tools = Screens.loginToTools(backend, "13800060101");
        AgreementActivity agreement = Screens.open(tools.getActivity(), tools.getView().findViewById(R.id.ll_id5), AgreementActivity.class).get();
        TextView text = agreement.findViewById(R.id.tv_content);
        // The agreement text is loaded after opening, so the test waits for its opening words
        // before agreeing.
        waitFor(() -> text.getText().toString().startsWith("本功能根据您勾选的已有疾病推荐食谱"));

        SelectsActivity selects = Screens.open(agreement, agreement.findViewById(R.id.btn_agree), SelectsActivity.class).get();
        RecyclerView list = selects.findViewById(R.id.rv_selects);
        tick(selects, 0);
        // There are five rows, and the last is "none of the above". They are counted after tick,
        // which has already waited for the list.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("高血压", ((TextView) Screens.row(list, 0).findViewById(R.id.tv_content)).getText());
        assertEquals("以上都没有", ((TextView) Screens.row(list, 4).findViewById(R.id.tv_content)).getText());

        SuggestRecipesActivity recipes = commit(selects);
        // Row 0 alone (高血压) gives that disease's recipe and advice.
        assertEquals("芹菜拌木耳、清蒸鲈鱼、燕麦粥", ((TextView) recipes.findViewById(R.id.tv_recipes_content)).getText());
        assertEquals("少盐（每天不超过5克），多吃富含钾的蔬菜水果。", ((TextView) recipes.findViewById(R.id.tv_recipes_desc)).getText());
    }

    /** Once agreed, the tool opens the diseases directly; "none of the above" wins over a tick and gets the general recipe. */
    @Test
    public void afterAgreeingNoneOfTheAboveGetsTheGeneralRecipe() throws Exception {
        ToolFragment tools = Screens.loginToTools(backend, "13800060102");
        AgreementActivity agreement = Screens.open(tools.getActivity(), tools.getView().findViewById(R.id.ll_id5), AgreementActivity.class).get();
        // Agreeing here only records the agreement. The screen it starts is not followed, and the
        // tile is tapped again below.
        Screens.click(agreement.findViewById(R.id.btn_agree));

        // Once the user has agreed, the same tile starts the picker instead of the agreement.
        SelectsActivity selects = Screens.open(tools.getActivity(), tools.getView().findViewById(R.id.ll_id5), SelectsActivity.class).get();
        // Row 4, "none of the above", is ticked together with row 1. The result below is the
        // general recipe, not row 1's.
        tick(selects, 1, 4);
        SuggestRecipesActivity recipes = commit(selects);
        assertEquals("全麦面包、牛奶、蔬菜沙拉、清蒸鱼", ((TextView) recipes.findViewById(R.id.tv_recipes_content)).getText());

        // Reselect closes the recipe screen and opens a new picker.
        selects = Screens.open(recipes, recipes.findViewById(R.id.tv_btn_reselect), SelectsActivity.class).get();
        assertTrue(recipes.isFinishing());
        tick(selects, 3);
        recipes = commit(selects);
        // Row 3 alone gives its own recipe, different from the general one.
        assertEquals("白米粥、番茄炒蛋、黄瓜", ((TextView) recipes.findViewById(R.id.tv_recipes_content)).getText());
    }

    /** With no network the disease list never comes; a commit goes on with no disease picked. */
    @Test
    public void committingWithoutTheListGoesOnWithNone() throws Exception {
        ToolFragment tools = Screens.loginToTools(backend, "13800060103");
        AgreementActivity agreement = Screens.open(tools.getActivity(), tools.getView().findViewById(R.id.ll_id5), AgreementActivity.class).get();
        // Port 1 on the local machine takes no connection, so requests to the backend fail from
        // here on.
        NetWorkApi.setIpAndPort("http://127.0.0.1:1");
        SelectsActivity selects = Screens.open(agreement, agreement.findViewById(R.id.btn_agree), SelectsActivity.class).get();
        // This lets the failed disease request finish, which leaves the list empty.
        waitForRequests();
        // Commit is clicked directly rather than through Screens.open, so the started intent can
        // be read.
        Screens.click(selects.findViewById(R.id.btn_commit));
        Intent next = shadowOf(selects).getNextStartedActivity();
        assertEquals(SuggestRecipesActivity.class.getName(), next.getComponent().getClassName());
        // The picked diseases travel as the serializable extra "selects". With no list it is an
        // empty list, not null.
        assertEquals(0, ((List<?>) next.getSerializableExtra("selects")).size());
    }
}
