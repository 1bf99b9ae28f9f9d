/*
 * Turns each word-build event into a physics world and a graphic scene showing a dictionary word,
 * with its parent words on one side and its child words on the other. process copies the event
 * into a reused init-data object. For a new links object it builds fresh bodies, geoms, spaces and
 * scene objects; otherwise it only repositions the bodies kept from the previous build. It then
 * starts the scene's movement under the animator's lock. A build creates the main word with two
 * distant border bodies and lays out related words along alternating diagonals. The result is
 * published into both scenes, graphic scene locked before physics scene, only when the thread has
 * not been interrupted.
 */
package com.gallaria.mentaldictionary.controller;

import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.db.DictWordLinks;
import com.gallaria.mentaldictionary.dict_engine.gl_drawing.GLWordDrawer;
import com.gallaria.mentaldictionary.dict_engine.graphics.DictBitmapDesigner;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordBoxView;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordGraphicScene;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject;
import com.gallaria.mentaldictionary.dict_engine.physics.WordBody;
import com.gallaria.mentaldictionary.dict_engine.physics.WordGeom;
import com.gallaria.mentaldictionary.dict_engine.physics.WordSpace;
import com.gallaria.mentaldictionary.dict_engine.physics.WordWorld;
import com.gallaria.mentaldictionary.engine.DataListener;
import com.gallaria.mentaldictionary.engine.animation.Animator;
import com.gallaria.tools.Vec2;
import com.gallaria.tools.Vec3;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Конструктор графической сцены
 *
 */

public class WordWorldCreator implements EventManager.EventHandler<DictController.WordBuildEvent>{

    /**
     * Each border body sits half of this, 500000 units, above or below the main word; a word at y
     * = 50 gets borders at 500050 and -499950.
     */
    private static final float SPASE_BORDER_SIZE=1000000;

    /**
     * Shared builder reused for every related word; its position, word and active flag persist
     * between builds, and it returns the same BuildData object each time.
     */
    WordObjectBuilder mWordObjectBuilder =new WordObjectBuilder();
    /**
     * Reused for every event and overwritten field by field in process, so it only ever describes
     * the latest event.
     */
    WordWorldInitData mInitData =new WordWorldInitData();

    private final DictBitmapDesigner mBitmapDesigner;
    private final WordGraphicScene graphScene;
    private final WordWorld physicalScene;
    private final WordWorldParams mWordWorldParams;
    private final Animator mAnimator;

    public WordWorldCreator(WordGraphicScene graphScene, WordWorld physicalScene,
                            Animator animator, DictBitmapDesigner bitmapDesigner,
                            WordWorldParams wordWorldParams){
        mBitmapDesigner = bitmapDesigner;
        this.graphScene = graphScene;
        this.physicalScene = physicalScene;
        mWordWorldParams=wordWorldParams;
        mAnimator=animator;

    }

    @Override
    public void process(DictController.WordBuildEvent data) {
        // An already interrupted thread skips the whole event, leaving both scenes and oldLinks
        // unchanged.
        if(!Thread.currentThread().isInterrupted()) {
        /*Входящие данные*/
            mInitData.wordLinks =data.mWordLinks;
            // Keeps a reference to the event's own vector, while the window and scene values below
            // are copied into the init data's existing vectors.
            mInitData.wordLinksPosition=data.wordLinksPosition;
            // Window size and center come from the graphic scene's init data, not from the event;
            // the center later sets the directions along which related words are laid out.
            mInitData.winSize.set(graphScene.getInitData().getWinSize());
            mInitData.winCenter.set(graphScene.getInitData().getWinCenter());
            mInitData.scenePosition.set(data.scenePosition);

        /*Расчет сцены*/
            if(oldLinks!=data.mWordLinks) {
                // Links are compared by reference, so only a new links object rebuilds the scene.
                // Passing the same object again just moves the existing bodies to the new
                // position. The build replaces the bodies that a resize moves, so until it
                // completes no links count as built.
                oldLinks =null;
                buildScene(physicalScene, graphScene, mInitData);
            }
            else {
                resizeScene(mInitData);
            }

            if (!Thread.currentThread().isInterrupted()){
                /*запускаем анимацию*/
                synchronized (mAnimator){
                    // Runs on both the rebuild and the resize path, passing the event's scene
                    // position.
                    graphScene.startMoving(mAnimator, data.scenePosition);
                }
                // Recorded only when this pass was not interrupted. After an interrupted build
                // the next event, whatever its links, is rebuilt in full.
                oldLinks =data.mWordLinks;
            }
        }
    }


    /**
     * Links object of the last uninterrupted pass, compared by reference in process; null means
     * there is nothing to resize.
     */
    DictWordLinks oldLinks =null;

    /**
     * Moves the bodies kept from the last build to a new links position without creating anything,
     * and returns at once if there was no completed build. The main body and both borders shift
     * together, keeping the borders 500000 above and below, and the main scene object gets the
     * main body's new data before the related words are re-laid out.
     */
    private void resizeScene(WordWorldInitData initData){
        if(oldLinks==null||oldBodyEntry==null) return;
        /*Входящие данные*/
        Vec3 wordLinksPosition=initData.wordLinksPosition;

        oldBodyEntry.mainBody.getPhysData().position.set(wordLinksPosition.x, wordLinksPosition.y);
        oldBodyEntry.topBorderBody.getPhysData().position.set(wordLinksPosition.x, wordLinksPosition.y + SPASE_BORDER_SIZE /2);
        oldBodyEntry.BottomBorderBody.getPhysData().position.set(wordLinksPosition.x, wordLinksPosition.y - SPASE_BORDER_SIZE /2);
        oldBodyEntry.sceneObject.onData(oldBodyEntry.mainBody.getPhysData());
        Vec2 winCenter=initData.winCenter;
        // This is the same links object as the last build, because process only resizes when the
        // references match.
        float dist= mBitmapDesigner.wordDesigner.calcTextBoxSize(initData.wordLinks.getMainDictWord());

        // Parents sit in the bottom list and go in the negative y direction, children in the top
        // list in the positive one, matching buildScene.
        InitSimilarWordBodies(dist, -1, winCenter, wordLinksPosition,bottomWordBodyList);
        InitSimilarWordBodies(dist, +1, winCenter, wordLinksPosition,topWordBodyList);
    }

    /**
     * Repeats the layout of InitSimilarWords for bodies that already exist, only setting
     * positions; an interrupt stops the loop and leaves the remaining bodies where they were.
     */
    private void InitSimilarWordBodies(float initWordDistance, int yDirection,
                                       Vec2 winCenter, Vec3 position, List<BodyEntry> wordBodyList){
        float dist=initWordDistance;
        // Starts with a negative x sign and flips it after each word, so words alternate left and
        // right on the same vertical side.
        int direction=-1;

        for (int i = 0; i< wordBodyList.size(); i++){
            BodyEntry bodyEntry = wordBodyList.get(i);
            DictWord wordData = bodyEntry.wordData;
            if(Thread.currentThread().isInterrupted()) break;

            float y=winCenter.y*yDirection;
            float x=winCenter.x*direction;

            // The direction comes from the window center with its signs changed: for a center of
            // (300, 400) and yDirection +1, the first word uses (-300, 400), length 500, giving
            // (-0.6, 0.8), and the second uses (0.6, 0.8).
            float lenDir = (float) Math.sqrt(x*x+y*y);

            float vx = x/lenDir;
            float vy = y/lenDir;

            // Distance accumulates along the list: it starts at the main word's box size and grows
            // by half of each word's box size before that word is placed, so a main size of 100
            // followed by words of 40 and 60 puts them at 120 and 150.
            dist+= mBitmapDesigner.wordDesigner.calcTextBoxSize(wordData)*0.5f;
            bodyEntry.body.getPhysData().position.set(vx*dist+position.x,
                    vy*dist+position.y) ;
            direction*=-1;

        }
    }


    /**
     * State from the last build, read by resizeScene; these lists are cleared and refilled at the
     * start of each build, even one that is later interrupted.
     */
    private final List<WordSceneObject> sceneObjectsList =new ArrayList<>();
    private final List<BodyEntry> topWordBodyList =new ArrayList<>();
    private final List<BodyEntry> bottomWordBodyList =new ArrayList<>();
    private MainBodyEntry oldBodyEntry = null;

    /**
     * Builds a complete new scene in local lists and spaces, then swaps it into both shared scenes
     * in one locked step. A null links object instead clears both scenes and leaves the kept lists
     * and main entry as they were.
     */
    public void buildScene(WordWorld physScene, WordGraphicScene graphScene, WordWorldInitData initData){
        DictWordLinks wordLinks =initData.wordLinks;

        if(wordLinks==null) {
            // Graphic scene first, physics scene second, the same lock order as the publish step
            // below.
            synchronized (graphScene){
                synchronized (physScene) {
                    graphScene.clear();
                    physScene.clear();
                }
            }
            return;
        }
        /*Варианты позиций*/
        Vec2 winCenter=initData.winCenter;
        Vec3 wordLinksPosition=initData.wordLinksPosition;

        DictWord wordData = wordLinks.getMainDictWord();
        /*Расчет сцены*/
        /*Данные для расчетов*/
        sceneObjectsList.clear();
        topWordBodyList.clear();
        bottomWordBodyList.clear();

        /*Создание новой сцены*/
        WordSpace topWordSpace =new WordSpace();
        // Related words above get the top space and those below the bottom one; both spaces also
        // receive the main word's geom.
        WordSpace bottomWordSpace=new WordSpace();

        // Replaced before the interrupt check, so it may describe a scene that was never
        // published. process then leaves oldLinks null, so no resize reads it.
        oldBodyEntry =createMainBox(sceneObjectsList, topWordSpace, bottomWordSpace, wordLinksPosition, wordData);
        float dist= mBitmapDesigner.wordDesigner.calcTextBoxSize(wordData);

        // Parents go below with yDirection -1 and children above with +1, both starting from the
        // main word's box size.
        InitSimilarWords(wordLinks.getParentsList(), dist, -1, winCenter, wordLinksPosition,
                mWordObjectBuilder, sceneObjectsList, bottomWordBodyList, bottomWordSpace);
        InitSimilarWords(wordLinks.getChildrenList(), dist, 1, winCenter, wordLinksPosition,
                mWordObjectBuilder, sceneObjectsList, topWordBodyList,topWordSpace);



        // When interrupted, the visible scenes are left untouched. The lists and oldBodyEntry have
        // already been replaced, so the next event rebuilds rather than resizes.
        if(!Thread.currentThread().isInterrupted()) {
            synchronized (graphScene) {

                synchronized (physScene) {
                    graphScene.clear();
                    physScene.clear();
                    // The main scene object is added on its own because createMainBox returns it
                    // in the entry rather than adding it to sceneObjectsList. Its main and border
                    // bodies reach the physics scene only through the geoms in the two spaces, not
                    // through addBody.
                    graphScene.addObject(oldBodyEntry.sceneObject);
                    for (WordSceneObject sceneObject : sceneObjectsList) {
                        graphScene.addObject(sceneObject);
                    }
                    for (BodyEntry bodyEntry : topWordBodyList) {
                        physScene.addBody(bodyEntry.body);
                    }
                    for (BodyEntry bodyEntry : bottomWordBodyList) {
                        physScene.addBody(bodyEntry.body);
                    }
                    physScene.addSpace(topWordSpace);
                    physScene.addSpace(bottomWordSpace);
                }
            }
        }
    }

    /*Список созданных данных*/
    private class BodyEntry{
        /**
         * Body of a related word with its word, kept so resizeScene can move it and measure its
         * box.
         */
        WordBody body;
        public DictWord wordData;
    }

    /**
     * Everything resizeScene needs to move the main word: its body, both border bodies and the
     * scene object that draws it.
     */
    class MainBodyEntry {
        WordBody mainBody;
        DictWord wordData;
        WordBody topBorderBody, BottomBorderBody;
        WordSceneObject sceneObject;

    }
    /**
     * Builds the main word's body with a mass-carrying main geom, plus top and bottom border
     * bodies with liquid geoms. The main geom goes into both spaces, the bottom border's geom into
     * the top space and the top border's geom into the bottom space; sceneObjectsList is left
     * untouched.
     */
    private MainBodyEntry createMainBox(List<WordSceneObject> sceneObjectsList,
                                        WordSpace topWordSpace, WordSpace bottomWordSpace,
                                        Vec3 position,
                                        DictWord wordData){
        WordBody topBorderBody,BottomBorderBody;
        WordBody mainBody =new WordBody();
        topBorderBody=new WordBody();
        BottomBorderBody=new WordBody();

        mainBody.getPhysData().position.set(position.x, position.y);
        topBorderBody.getPhysData().position.set(position.x, position.y +SPASE_BORDER_SIZE/2);
        BottomBorderBody.getPhysData().position.set(position.x, position.y -SPASE_BORDER_SIZE/2);

        WordGeom.MainWordGeom mainWordGeom = new WordGeom.MainWordGeom(mainBody, mWordWorldParams.mainWordMass, mWordWorldParams.wordBoxPadding);
        final WordGeom.LiquidWordGeom geomTop = new WordGeom.LiquidWordGeom(topBorderBody, mWordWorldParams.wordBoxPadding);
        final WordGeom.LiquidWordGeom geomBottom = new WordGeom.LiquidWordGeom(BottomBorderBody, mWordWorldParams.wordBoxPadding);
        topWordSpace.addGeom(mainWordGeom);
        bottomWordSpace.addGeom(mainWordGeom);

        topWordSpace.addGeom(geomBottom);
        bottomWordSpace.addGeom(geomTop);
        /*Главное слово и две границы после него делаем трехслойным
        * первый блок - основное слово
        * второй блок - жидкость сверху,
        * третий блок - жидкость снизу*/
        WordSceneObject sceneObject = new WordSceneObject(wordData);
        GLWordDrawer wordPainter = new GLWordDrawer(mBitmapDesigner.wordDesigner);
        sceneObject.setDrawing(wordPainter);
        // Each new box view of the main word refreshes both border geoms, the top one from the
        // box's rect.bottom and the bottom one from its rect.top, each with the border size twice
        // and zero; the two views are reused across calls.
        sceneObject.setWordViewBoxDataListener(new DataListener<WordBoxView>() {
            WordBoxView topBorderView=new WordBoxView();
            WordBoxView BottomBorderView=new WordBoxView();
            @Override
            public void onData(WordBoxView data) {
                topBorderView.set(SPASE_BORDER_SIZE, SPASE_BORDER_SIZE, 0, data.rect.bottom);
                BottomBorderView.set(SPASE_BORDER_SIZE, SPASE_BORDER_SIZE, 0, data.rect.top);
                geomTop.onData(topBorderView);
                geomBottom.onData(BottomBorderView);
            }
        });
        // Feeds the main body's starting data to the scene object once; unlike related words in
        // WordObjectBuilder.build, the main body gets no data listener here.
        sceneObject.onData(mainBody.getPhysData());

        MainBodyEntry bodyEntry =new MainBodyEntry();
        bodyEntry.wordData = wordData;
        bodyEntry.mainBody = mainBody;
        bodyEntry.topBorderBody = topBorderBody;
        bodyEntry.BottomBorderBody = BottomBorderBody;
        bodyEntry.sceneObject =sceneObject;
        return bodyEntry;
    }


    /**
     * Creates a scene object, body and geom for each word in list order, placing each along its
     * alternating diagonal. The object goes to sceneObjectsList, the body and word to
     * wordBodyList, and the geom to wordSpace. An interrupt stops creation early, leaving a
     * partial list that buildScene then does not publish.
     */
    private void InitSimilarWords(List<DictWord> wordDataList, float initWordDistance,
                                  int yDirection, Vec2 winCenter, Vec3 position,
                                  WordObjectBuilder wordObjectBuilder,
                                  List<WordSceneObject> sceneObjectsList,
                                  List<BodyEntry> wordBodyList, WordSpace wordSpace){
        float dist=initWordDistance;
        int direction=-1;

        for (int i = 0; i< wordDataList.size(); i++){
            DictWord wordData = wordDataList.get(i);
            if(Thread.currentThread().isInterrupted()) break;

            float y=winCenter.y*yDirection;
            float x=winCenter.x*direction;

            float lenDir = (float) Math.sqrt(x*x+y*y);

            float vx = x/lenDir;
            float vy = y/lenDir;

            dist+= mBitmapDesigner.wordDesigner.calcTextBoxSize(wordData)*0.5f;
            WordObjectBuilder.BuildData buildData = wordObjectBuilder
                    .position(vx*dist+position.x, vy*dist+position.y).wordData(wordData).build();

            sceneObjectsList.add(buildData.sceneObject);

            // The builder returns one shared BuildData, so its fields are copied into a new entry
            // here before the next build overwrites them.
            BodyEntry bodyEntry = new BodyEntry();
            bodyEntry.body =buildData.body;
            bodyEntry.wordData= wordData;
            wordBodyList.add(bodyEntry);
            wordSpace.addGeom(buildData.geom);
            direction*=-1;

        }
    }

    /**
     * Per-event inputs filled by process and read by buildScene and resizeScene.
     */
    class WordWorldInitData {
        public Vec2 winSize=new Vec2();
        public Vec2 winCenter=new Vec2();
        public Vec3 scenePosition=new Vec3();
        DictWordLinks wordLinks;
        public Vec3 wordLinksPosition=new Vec3();
    }

    class WordObjectBuilder{

        class BuildData{
            WordSceneObject sceneObject;
            WordGeom geom;
            WordBody body;
        }

        private DictWord mWordData;
        private final Vec2 position=new Vec2();
        boolean isActive=true;
        /**
         * Returned from every build and overwritten by the next one, so callers must take its
         * fields before building again.
         */
        final BuildData buildData =new BuildData();

        public WordObjectBuilder active(boolean isActive){
            this.isActive=isActive;
            return this;
        }
        public WordObjectBuilder position(float x, float y){
            position.set(x, y);
            return this;
        }
        public WordObjectBuilder wordData(DictWord wordData){
            mWordData=wordData;
            return this;
        }
        /**
         * Wires a new body, geom and scene object together: the body's data feeds the scene
         * object, the scene object's box view feeds the geom, and one onData call syncs the object
         * with the starting position.
         */
        public BuildData build(){
            final WordSceneObject sceneObject = new WordSceneObject(mWordData);
            GLWordDrawer wordPainter = new GLWordDrawer(mBitmapDesigner.wordDesigner);
            final WordBody body =new WordBody();
            body.getPhysData().position.set(position);
            final WordGeom geom = new WordGeom(body, mWordWorldParams.wordBoxPadding);

            body.active=(isActive);
            body.setDataListener(sceneObject);

            sceneObject.setDrawing(wordPainter);
            sceneObject.setWordViewBoxDataListener(geom);
            sceneObject.onData(body.getPhysData());

            // A shift moves the body by the event's dX and dY; MOVE also deactivates the body and
            // FLING reactivates it, while other actions only move it.
            sceneObject.setWordViewBoxShiftDataListener( new DataListener<WordSceneObject.WordShiftEvent>() {
                @Override
                public void onData(WordSceneObject.WordShiftEvent data) {

                    body.getPhysData().position.add(data.dX,data.dY);
                    if (data.action == WordSceneObject.WordShiftEvent.Action.MOVE) body.active=false;
                    if (data.action == WordSceneObject.WordShiftEvent.Action.FLING)body.active=true;
                }
            });
            buildData.sceneObject=sceneObject;
            buildData.geom=geom;
            buildData.body=body;
            return buildData;
        }
    }

    /**
     * Settings supplied by the caller; padding defaults to 15 and the main word mass to 0 unless
     * set.
     */
    public static class WordWorldParams{
        public float wordBoxPadding=15;
        public float mainWordMass;
    }
}
