import javax.microedition.lcdui.Graphics;

public final class Boss  extends Sprite{
	public static boolean readyToAttack = false;
	public static boolean fighting = false;	
	public int pose;
	public static boolean movingRight;
	public static boolean spawned;
	public static boolean sliding;
	public static boolean dying;
    public int targetX;
    public int armFrame;
    public int leftArmFrame;
    public int rightArmFrame;
    public int direction;
    public int jumpCount;
    public int stepCount;
    public int bodyOffset;
    public int frame4;
    public SpriteList bullets=new SpriteList();
    public int armWidth;
    public int armHeight;
    public int bodyWidth;
    public int bodyHeight;
    public int legWidth;
    public int legHeight;
    public int armSpread=0;
    public Boss() {
        
    }

    
    public Boss(int startX, int startY, int areaWidth, int areaHeight) {
        super(0, startX, startY, 0, 0, areaWidth, areaHeight);
        this.direction = 0;
        this.bodyOffset = 0;
        this.stepCount = 0;
        Boss.dying = false;
        Boss.movingRight = false;
        Boss.spawned = false;
        Boss.sliding = false;
        this.targetX = startX;
        this.jumpCount = 0;
        this.pose = 0;
        this.frame4 = 0;
        this.armFrame = 0;
        this.leftArmFrame = 0;
        this.rightArmFrame = 1;
        this.armWidth = Game.spiderFrontImage.getWidth();
        this.armHeight = Game.spiderFrontImage.getHeight() / 3;
        this.bodyWidth = Game.spiderHeadImage.getWidth();
        this.bodyHeight = Game.spiderHeadImage.getHeight() / 9;
        this.legWidth = Game.spiderLegsImage.getWidth();
        this.legHeight = Game.spiderLegsImage.getHeight() / 4;
        super.frameWidth = Game.spiderMoveImage.getWidth();
        super.frameHeight = Game.spiderMoveImage.getHeight();
    }

   
    public final int update() {
        int posX = super.x;
        int posY = super.y;
        int leftArmLeft = -13;
        int headTop = 36;
        int rightArmLeft = 17;
        int headLeft = 38;
        if (!(Boss.dying)) {
            if (this.pose == 2) {
                if (this.direction == 1) {
                    this.direction = -1;
                } else if (this.direction == -1) {
                    this.direction = 1;
                }
            } else {
                this.direction = 0;
            }
            if (this.targetX == posX) {
                int lane = Math.abs(Game.random.nextInt() % 4);
                if (posY == 15) {
                    if (!(Boss.spawned)) {
                        this.bullets.addSprite(new DropSprite(super.x, super.y + 48 + this.bodyOffset, super.width, super.height));
                        this.bodyOffset = 5;
                        this.pose = 1;
                        Boss.spawned = true;
                    }
                }
                this.targetX = 39 + (lane * 44);
                if (this.targetX > posX) {
                    Boss.movingRight = true;
                } else if (this.targetX < posX) {
                    Boss.movingRight = false;
                }
            }
            if (posY < 15 && !(Boss.sliding)) {
                super.setVelocity(0, 0);
                posY += 5;
                if (posY >= 15) {
                    posY = 15;
                }
            }
            if (posY == 15 || Boss.sliding) {
                if (Boss.sliding) {
                    if (posY >= super.height - 80 - 15) {
                        this.stepCount++;
                        super.setVelocity(0, 0);
                        if (this.stepCount > 2) {
                            this.armFrame = 1;
                            Boss.sliding = false;
                            this.stepCount = 0;
                            super.setVelocity(0, -6);
                            Boss.fighting = false;
                            
                            if (Game.bossObjective == 0) {
                                
                                if (Game.tutorialActive) {
                                    Game.panelOpen = true;
                                    Game.panelWidth = 0;
                                    Game.transitioning = true;
                                    Game.objectivePrompt = true;
                                    Game.bossObjective++;
                                }
                            }
                        }
                    }
                    if (posY == -15) {
                        this.stepCount++;
                        if (this.stepCount > 6) {
                            this.armFrame = 0;
                            this.stepCount = 0;
                            super.setVelocity(0, 30);
                        }
                    }
                } else if (posY == 15) {
                    if ((Game.frameCount % 120) == 0) {
                        Boss.readyToAttack = true;
                    }
                    if ((this.targetX == posX) && Boss.readyToAttack) {
                        Boss.readyToAttack = false;
                        Boss.sliding = true;
                        this.bodyOffset = 0;
                        this.pose = 1;
                        this.frame4 = 0;
                        this.armFrame = 2;
                        this.leftArmFrame = 2;
                        this.rightArmFrame = 3;
                        Boss.fighting = true;
                        posY = -15;
                    }
                    if (this.pose == 2) {
                        this.pose = 0;
                        this.jumpCount++;
                        if (this.jumpCount > 2) {
                            this.jumpCount = 2;
                            Boss.dying = true;
                        }
                    }
                    if (Boss.movingRight) {
                        posX += 5;
                        if (posX >= this.targetX) {
                            posX = this.targetX;
                        }
                    } else {
                        posX -= 5;
                        if (posX <= this.targetX) {
                            posX = this.targetX;
                        }
                    }
                    if ((Game.frameCount % 2) == 0) {
                        if ((this.pose == 2) || (this.pose == 1)) {
                            this.pose = 0;
                            this.bodyOffset = 0;
                        }
                        if ((this.leftArmFrame == 0) || (this.leftArmFrame == 2)) {
                            this.leftArmFrame = 1;
                        } else if (this.leftArmFrame == 1) {
                            this.leftArmFrame = 0;
                        }
                        if ((this.rightArmFrame == 0) || (this.rightArmFrame == 3)) {
                            this.rightArmFrame = 1;
                        } else if (this.rightArmFrame == 1) {
                            this.rightArmFrame = 0;
                        }
                        this.frame4++;
                        if (this.frame4 > 2) {
                            this.frame4 = 0;
                        }
                        this.armFrame++;
                        if (this.armFrame > 2) {
                            this.armFrame = 0;
                        }
                    }
                }
            }
            // the arms hit the hero; otherwise a jumping hero may hit the head
            if ((Boss.fighting && (Game.hero.frame != 8)) || (posY == 15)) {
                if (((posY + 20) + 16 >= (Game.hero.y - Game.hero.frameHeight)) && (((super.x + leftArmLeft - this.armSpread <= Game.hero.x) && ((super.x + rightArmLeft + this.armSpread + this.armWidth) >= Game.hero.x)) || ((super.x + leftArmLeft - this.armSpread <= Game.hero.x + Game.hero.frameWidth) && ((super.x + rightArmLeft + this.armSpread + this.armWidth) >= (Game.hero.x + Game.hero.frameWidth))) || (((super.x + rightArmLeft + this.armSpread) >= Game.hero.x) && (((super.x + leftArmLeft) - this.armSpread) <= (Game.hero.x + Game.hero.frameWidth))) || ((((super.x + rightArmLeft + this.armSpread) + this.armWidth) >= Game.hero.x) && (((super.x + leftArmLeft) - this.armSpread) + this.armWidth <= (Game.hero.x + Game.hero.frameWidth))))) {
                    Game.antsStacked += 5;
                    Game.hero.frame = 8;
                    Player2.stomped = true;
                    Game.canControl = false;
                    Game.vibrate();
       
                }
            } else if (Player2.jumpHeld && ((Game.hero.frame == 10) && ((((posY + headTop) + this.bodyHeight) >= (Game.hero.y - Game.hero.frameHeight)) && (((posX + headLeft) <= Game.hero.x && ((posX + headLeft) + this.bodyWidth) >= Game.hero.x) || (((posX + headLeft) <= (Game.hero.x + Game.hero.frameWidth)) && ((posX + headLeft) + this.bodyWidth) >= (Game.hero.x + Game.hero.frameWidth)) || (((posX + headLeft) >= Game.hero.x) && ((posX + headLeft) <= (Game.hero.x + Game.hero.frameWidth))) || ((((posX + headLeft) + this.bodyWidth) >= Game.hero.x) && (((posX + headLeft) + this.bodyWidth) <= (Game.hero.x + Game.hero.frameWidth))))))) {
                if (!(Player2.hit)) {
                    Game.pointsTimer = 0;
                    Player2.hit = true;
                    Game.pendingScore = 10;
                    Game.pointsValue = Game.pendingScore;
                    this.pose = 2;
                    this.direction = 1;
                    Game.vibrate();
                    
                }
            }
        } else {
            if (Boss.dying) {
                this.pose = 2;
                this.armFrame = 2;
                super.setVelocity(0, -5);
                this.frame4++;
                if (this.frame4 > 2) {
                    this.frame4 = 0;
                }
                if (posY < -80) {
                    Game.lives++;
                    if (Game.lives > 9) {
                        Game.lives = 9;
                    }
                    Game.spawnCount = 0;
                    Game.scoreLimit = super.frameHeight;
                    Boss.dying = false;
                    Game.spiderStage = false;
                    Game.spiderRetired = false;
                    Game.bugLaneX = 0;
                    Game.bugPosY = 0;
                    Game.bugSeen = false;
                    if (Game.heroClimbImage == null) {
                        Game.heroClimbImage = Game.loadImage("/Characters/Heroclimb.png");
                    }
                    Game.tileData = PngHelper.readResource("/Characters/Swalk.d", 9072);
                    Game.tilePalette = PngHelper.readResource("/Characters/Swalk.p", 36);
                    int index = 0;
                    while (index < 6) {
                        Game.spiderWalkFrames[index] = PngHelper.buildPng(28, 54, 12, Game.tileData, Game.tilePalette, 0, 0, index, 0);
                        Game.spiderWalkFrames[index + 6] = PngHelper.buildPng(28, 54, 12, Game.tileData, Game.tilePalette, 0, 4, index, 0);
                        index++;
                    }
                    if (Game.indicatorImage == null) {
                        Game.indicatorImage = Game.loadImage("/UI/Indicator.png");
                    }
                    Game.tileData = PngHelper.readResource("/Characters/StackBugs.d", 20160);
                    Game.tilePalette = PngHelper.readResource("/Characters/StackBugs.p", 36);
                    index = 0;
                    while (index < 10) {
                        Game.stackBugFrames[index] = PngHelper.buildPng(42, 48, 12, Game.tileData, Game.tilePalette, 0, 0, index, 0);
                        if (index < 4) {
                            Game.stackBugFrames[index + 10] = PngHelper.buildPng(42, 48, 12, Game.tileData, Game.tilePalette, 0, 4, index, 0);
                        }
                        index++;
                    }
                    index = 0;
                    while (index < 2) {
                        Game.webFrames[index] = null;
                        index++;
                    }
                    Game.spiderMoveImage = null;
                    Game.spiderFrontImage = null;
                    Game.spiderHeadImage = null;
                    Game.spiderLegsImage = null;
                    Game.spiderSpitImage = null;
                    this.bullets.clearAll();
                    Game.hero.state = 2;
                    Player2.startPressed = true;
                    Game.lanePositionFlag = true;
                    Game.storyProgress = 0;
                    Game.webAnimTimer = 0;
                    Game.ended = false;
                    Game.spawnTimer++;
                    if (Game.spawnTimer == 5) {
                        Game.spawnInterval = 36;
                    } else if (Game.spawnTimer == 10) {
                        Game.spawnInterval = 24;
                    } else if (Game.spawnTimer == 20) {
                        Game.spawnInterval = 12;
                    }
                    Game.playMusic(4);
                }
            }
        }
        if (this.armFrame == 1) {
            this.armSpread = 8;
        } else if (this.armFrame == 2) {
            this.armSpread = 4;
        } else {
            this.armSpread = 0;
        }
        this.bullets.updateAll();
        this.setPosition(posX, posY + super.velY);
        return 0;
    }

   
    public final void paint(Graphics graphics) {
        graphics.drawImage(Game.spiderMoveImage, super.x - 10, super.y - 10, 20);
        graphics.setClip(super.x - 10 - 37, super.y - 10, this.legWidth, this.legHeight);
        graphics.drawImage(Game.spiderLegsImage, super.x - 10 - 37, super.y - 10 - (this.leftArmFrame * this.legHeight), 20);
        graphics.setClip(0, 0, super.width, super.height);
        graphics.setClip(super.x + 10 + 27, super.y - 10, this.legWidth, this.legHeight);
        if (this.rightArmFrame < 3) {
            graphics.drawRegion(Game.spiderLegsImage, 0, this.rightArmFrame * this.legHeight, this.legWidth, this.legHeight, 2, super.x + 10 + 27, super.y - 10, 20);
        } else {
            
            graphics.drawImage(Game.spiderLegsImage, super.x + 10 + 27, super.y - 10 - (this.rightArmFrame * this.legHeight), 20);
        }
        graphics.setClip(0, 0, super.width, super.height);
        graphics.setClip(super.x - 13 - this.armSpread, super.y + 33, this.armWidth, this.armHeight);
        graphics.drawImage(Game.spiderFrontImage, super.x - 13 - this.armSpread, super.y + 33 - (this.armFrame * this.armHeight), 20);
        graphics.setClip(0, 0, super.width, super.height);
        graphics.setClip(super.x + 17 + this.armSpread, super.y + 33, this.armWidth, this.armHeight);
        graphics.drawRegion(Game.spiderFrontImage, 0, this.armFrame * this.armHeight, this.armWidth, this.armHeight, 2, super.x + 17 + this.armSpread, super.y + 33, 20);
        graphics.setClip(0, 0, super.width, super.height);
        graphics.setClip(super.x, super.y + 36 + this.bodyOffset, this.bodyWidth, this.bodyHeight);
        graphics.drawImage(Game.spiderHeadImage, super.x, (super.y + 36 - (this.pose * this.bodyHeight)) + this.bodyOffset - ((this.jumpCount * 3) * this.bodyHeight), 20);
        graphics.setClip(0, 0, super.width, super.height);
        this.bullets.paintAll(graphics);
    }
}
