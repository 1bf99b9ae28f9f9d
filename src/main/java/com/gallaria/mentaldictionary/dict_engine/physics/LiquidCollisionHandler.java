/*
 * Turns a liquid-word collision into two resistance impacts. The smaller side of the overlap
 * rectangle is the depth, the unit vector between the body centres is the direction, and the
 * relative speed is the impulse. Results go into one two-slot array that onCollide returns on
 * every call, so the caller must use them before the next collision.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.dict_engine.physics.WordGeom.LiquidWordGeom;
import com.gallaria.mentaldictionary.engine.physics.CollisionHandler;
import com.gallaria.mentaldictionary.engine.physics.Impact;

import static java.lang.Math.min;
import static java.lang.Math.sqrt;

class LiquidCollisionHandler extends CollisionHandler<LiquidWordGeom,WordGeom, LiquidWordCollision> {

    private final Impact<?,?>[] impacts = new Impact<?,?>[2];

    public LiquidCollisionHandler(Class<LiquidWordGeom> geom1Class,
                                  Class<WordGeom> geom2Class) {
        super(geom1Class, geom2Class);
    }

    @Override public  Impact<?, ?>[] onCollide(LiquidWordCollision collision) {
        setUpImpact(impacts, collision);
        return impacts;
    }

    private void setUpImpact(Impact<?, ?>[] impacts, LiquidWordCollision collision){



        final WordGeom g1 = collision.g1, g2 = collision.g2;

        final WordBody b1 = g1.getBody(), b2 = g2.getBody();

        final float intersectDx = collision.collisionRect.width(),
                    intersectDy = collision.collisionRect.height();
        // The smaller overlap side is the depth to separate; a 6 by 2 overlap gives 2.
        final float intersectSqr = min(intersectDx, intersectDy);

        final float distX = b1.getPhysData().position.x-b2.getPhysData().position.x,
                    distY = b1.getPhysData().position.y-b2.getPhysData().position.y;
        final float distLen = (float)sqrt(distX*distX + distY*distY);

        final float velX = b1.getPhysData().velocity.x - b2.getPhysData().velocity.x,
                    velY = b1.getPhysData().velocity.y - b2.getPhysData().velocity.y;
        final float velLen = (float)sqrt(velX*velX + velY*velY);

        // Coincident centres give no direction, so no impact is produced for them.
        if(distLen == 0){
            impacts[0] = null;
            impacts[1] = null;
            return;
        }

        // An offset of (3,4) gives distLen 5 and normal (0.6,0.8), pointing from b2 towards b1.
        final float normalX = distX/distLen, normalY = distY/distLen;

        // With that normal and a depth of 2, (dx,dy) is (0.6,0.8); impact2 then gets
        // (-0.72,-0.96), pointing from b1 towards b2.
        final float dx = 0.5f * normalX * intersectSqr,
                    dy = 0.5f * normalY * intersectSqr;


        final WordGeomImpact impact1 = WordGeomImpact.FACTORY.getObject(),
                            impact2 = WordGeomImpact.FACTORY.getObject();

        // only the second word is pushed away
        impact2.getForce().vector.set(-1.2f*dx, -1.2f*dy);
        // Impulse is the magnitude of the bodies' relative velocity.
        impact2.getForce().impulce = velLen;

        impact1.setBody(b1);
        impact2.setBody(b2);

        impacts[0] = impact1;
        impacts[1] = impact2;

    }
}
