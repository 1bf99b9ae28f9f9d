/*
 * Advances one word's 2D motion on each run call. Forces accumulate into velocity and resistance
 * between calls, and run combines them into a damped velocity and moves the position by a capped
 * time scale. It then reports the state through the wrapped data creator and clears both
 * accumulators. Inactive bodies are not moved but still report.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.engine.DataCreator;
import com.gallaria.mentaldictionary.engine.DataListener;
import com.gallaria.mentaldictionary.engine.physics.Body;
import com.gallaria.tools.Vec2;

import java.util.Random;

public class WordBody implements Body<PhysData2Dp>,  DataCreator<PhysData2Dp> {


    private static Random bodyRnd =  new Random();


    private final DataCreator<PhysData2Dp> dataCreator = new WrappedDataCreator<PhysData2Dp>();

    public boolean active;

    public Vec2 velocity = new Vec2();
    public Vec2 resistance = new Vec2();
    public float impulse = 0;
    public float mass = 0;

    private final PhysData2Dp mPhysData = new PhysData2Dp();



    static final float maxTimeScale = 2.f;
    private final float RESISTENCE_T = 2.f;

    private Vec2 velocity1 = new Vec2();
    private Vec2 velocity2 = new Vec2();
    private Vec2 velocity3 = new Vec2();
    private Vec2 resistance1 = new Vec2();
    private Vec2 resistance2 = new Vec2();
    private Vec2 resVel = new Vec2();

    public WordBody() {
        // Each body gets a random mass in [0.1, 1.0).
        mass = 0.1f + bodyRnd.nextFloat()*0.9f;
    }

    @Override public PhysData2Dp getPhysData() {
        return mPhysData;
    }

    @Override
    public void run(long deltaTime) {

        float timeScale;

        final PhysData2Dp physData = getPhysData();

        if(active){

            // A deltaTime of 16,000,000 gives 0.64; the cap of 2 is reached at 50,000,000.
            timeScale = deltaTime *0.00000004f;

            if(timeScale >maxTimeScale) timeScale = maxTimeScale;

            resistance.scale(0.8f);

            resistance1.set(resistance);
            float resLen = resistance1.length();

            // the resistance applied is limited by the impulse and the own velocity
            float MAX = impulse*0.5f + velocity.length() + 0.1f * resLen;

            // Take the smaller of the resistance length and that limit: with resistance length 10,
            // impulse 4 and velocity length 1, the limit is 2+1+1 = 4, so resistance is shortened
            // to 4 along its own direction.
            if(resLen < MAX)
                MAX = resLen;

            if(resLen != 0)
                resistance2.set( (MAX*resistance1.x) *1/resLen, (MAX*resistance1.y) *1/resLen);
            else resistance2.set(0,0);
            // velocity2 persists across calls, so each step keeps 0.8 times (previous value plus
            // this step's input), which acts as damped momentum.
            velocity2.add(resistance2.x + velocity.x, resistance2.y + velocity.y);
            velocity2.scale(0.8f);
            physData.velocity.set(velocity2.x, velocity2.y);

            physData.position.add(physData.velocity.x*timeScale, physData.velocity.y*timeScale);
        }

        onRun(physData);

        // Clearing after the report means forces must be applied again before every run.
        velocity.set(0f, 0f);
        resistance.set(0f, 0f);
    }

    @Override public void setDataListener(DataListener<PhysData2Dp> dataListener) {
        dataCreator.setDataListener(dataListener);
    }

    public void onRun(PhysData2Dp physData){
        report(physData);
    }

    @Override public void report(PhysData2Dp data) {
        dataCreator.report(data);
    }
}
