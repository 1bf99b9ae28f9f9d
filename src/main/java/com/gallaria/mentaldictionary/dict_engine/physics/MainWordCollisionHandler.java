/*
 * Pulls each word geom towards a main word geom. The pull grows with the main geom's mass, the
 * word's mass and the square root of the word's collision-rectangle area, and is divided by the
 * squared distance, so its size falls off as one over the distance. Only one impact is built, on
 * the word's body, and it is placed in a two-slot array reused across calls.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import android.util.FloatMath;

import com.gallaria.mentaldictionary.dict_engine.physics.WordGeom.MainWordGeom;
import com.gallaria.mentaldictionary.engine.physics.CollisionHandler;
import com.gallaria.mentaldictionary.engine.physics.Impact;

class MainWordCollisionHandler extends CollisionHandler<MainWordGeom, WordGeom, MainWordCollision> {

    private final Impact<?,?>[] impacts = new Impact<?,?>[2];



    public MainWordCollisionHandler(Class<MainWordGeom> geom1Class, Class<WordGeom> geom2Class) {
        super(geom1Class, geom2Class);
    }

    @Override public  Impact<?, ?>[] onCollide(MainWordCollision collision) {
        setUpImpact(impacts, collision);
        return impacts;
    }


    private void setUpImpact(Impact<?, ?>[] impacts, MainWordCollision collision){

        float dx = 0;
        float dy = 0;

        final WordGeom wordgeom = collision.g2;
        final MainWordGeom gravityGeom = collision.g1;

        // Read through a MainWordGeom reference, this is the fixed mass given to its constructor,
        // not the inherited WordGeom field that onData sets.
        final float mass = gravityGeom.mass;
        final float wordMass = wordgeom.mass;

        // Offset from the main word to the word; subtracting it below points the pull back at the
        // main word.
        final double mdx = wordgeom.getBody().getPhysData().position.x-gravityGeom.getBody().getPhysData().position.x;
        final double mdy = wordgeom.getBody().getPhysData().position.y-gravityGeom.getBody().getPhysData().position.y;

        final double size = FloatMath.sqrt(wordgeom.getCollideRect().width()*wordgeom.getCollideRect().height());

        final double posSqrL = mdx * mdx + mdy * mdy;

        // Coincident centres would divide by zero, so both slots are cleared instead.
        if(posSqrL == 0){
            impacts[0] = null;
            impacts[1] = null;
        }else{
            // pulls the word towards the main word
            dx-= mass * mdx *wordMass * size * 0.01f/ posSqrL;
            // With mass 5, wordMass 1, size 10 and offset (3,4): posSqrL is 25, dx =
            // -5*3*1*10*0.01/25 = -0.06 and dy = -0.08.
            dy-= mass * mdy *wordMass * size * 0.01f/ posSqrL;

            final MainWordImpact WordImpact = MainWordImpact.FACTORY.getObject();

            WordImpact.setBody(collision.g2.getBody());
            WordImpact.getForce().vector.set(dx,dy);

            // impacts[1] is not written on this path, so it keeps whatever the previous call left
            // there.
            impacts[0] = WordImpact;
        }

    }

}
