/*
 * Splits an overlap between two word geoms into equal and opposite resistance impacts on their
 * bodies. The push is sized by the smaller side of the overlap rectangle and carries the bodies'
 * relative speed as impulse. Results go into one reused two-slot array that onCollide returns.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import android.util.FloatMath;

import com.gallaria.mentaldictionary.engine.physics.CollisionHandler;
import com.gallaria.mentaldictionary.engine.physics.Impact;

import static java.lang.Math.min;
import static java.lang.Math.signum;
import static java.lang.Math.sqrt;

class WordCollisionHandler extends CollisionHandler<WordGeom,WordGeom, WordCollision> {

    private final Impact<?,?>[] impacts = new Impact<?,?>[2];

    public WordCollisionHandler(Class<WordGeom> geom1Class, Class<WordGeom> geom2Class) {
        super(geom1Class, geom2Class);
    }

    @Override public  Impact<?, ?>[] onCollide(WordCollision collision) {
        setUpImpact(impacts, collision);
        return impacts;
    }

    private void setUpImpact(Impact<?, ?>[] impacts, WordCollision collision){



        final WordGeom g1 = collision.g1, g2 = collision.g2;

        final WordBody b1 = g1.getBody(), b2 = g2.getBody();

        final float intersectDx = collision.collisionRect.width(),
                    intersectDy = collision.collisionRect.height();
        final float intersectSqr = min(intersectDx, intersectDy);
        // For overlaps from WordCollisionDetector, width and height are positive, so this diagonal
        // is never zero.
        final float interLength = FloatMath.sqrt(intersectDx*intersectDx + intersectDy*intersectDy) ;

        final float distX = b1.getPhysData().position.x-b2.getPhysData().position.x,
                    distY = b1.getPhysData().position.y-b2.getPhysData().position.y;

        final float velX = b1.getPhysData().velocity.x - b2.getPhysData().velocity.x,
                    velY = b1.getPhysData().velocity.y - b2.getPhysData().velocity.y;
        final float velLen = (float)sqrt(velX*velX + velY*velY);

        // a narrow overlap pushes mostly across its narrow side
        final float normalX = signum(distX)*(intersectDy/interLength), normalY = signum(distY)*(intersectDx/interLength);

        final float dx = 0.5f * normalX * intersectSqr,
                dy = 0.5f * normalY * intersectSqr;

        final WordGeomImpact impact1 = WordGeomImpact.FACTORY.getObject(),
                            impact2 = WordGeomImpact.FACTORY.getObject();




        // The two vectors are opposite, so each body is pushed the same amount away from the
        // other.
        impact1.getForce().vector.set(dx, dy);
        impact1.getForce().impulce = velLen;

        impact2.getForce().vector.set(-dx, -dy);
        impact2.getForce().impulce = velLen;

        impact1.setBody(b1);
        impact2.setBody(b2);

        impacts[0] = impact1;
        impacts[1] = impact2;

    }
}
